/*
 * Adds a builder to SplashImageOptions; the builder puts a DspBrowserOptions instance in place
 * after super(), so the cast in build() holds and returns that same object.
 */
package app.core;

public class DspBrowserOptions extends SplashImageOptions {
    public DspBrowserOptions() {
    }

    public static class OptionsBuilder extends Builder {
        public DspBrowserOptions build() {
            return (DspBrowserOptions) this.options;
        }
        public OptionsBuilder() {
            super();
            this.options = new DspBrowserOptions();
        }
    }
}
