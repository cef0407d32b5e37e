/*
 * Holds the settings for a policy flow: the step listener, the statistics suffix, and whether a
 * fully refused LOGIN flow exits the app. Builder inherits the Settings fields, and the private
 * constructor copies them into a fresh Settings. As a result, later builder changes do not reach a
 * config that was already built.
 */
package app.core;

public class PolicyConfig {
    private Settings settings = new Settings();

    private PolicyConfig(Builder builder) {
        settings.callback = builder.callback;
        settings.suffix = builder.suffix;
        settings.forceExit = builder.forceExit;
    }

    public String getSuffix() {
        return settings.suffix;
    }

    public StepListener getCallback() {
        return settings.callback;
    }

    public boolean isForceExit() {
        return settings.forceExit;
    }

    public static class Builder extends Settings {

        public PolicyConfig.Builder setCallback(StepListener callback) {
            this.callback = callback;
            return this;
        }

        public PolicyConfig.Builder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained.
         */
        public void setForceExit(boolean forceExit) {
            this.forceExit = forceExit;
        }

        public PolicyConfig build() {
            return new PolicyConfig(this);
        }
    }


    static class Settings {

        private Settings() {
        }

        StepListener callback;
        String suffix;
        /**
         * Exit is on by default.
         */
        boolean forceExit = true;
    }
}
