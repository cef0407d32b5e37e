/*
 * Holds the settings for a splash view: skip and click behaviour, skip seconds, duration, start
 * delay, expiry time, text color, image resource, gravity, full-screen mode, logo visibility and a
 * splash listener. The nested Builder creates one instance and fills it in through the setters.
 * Fields the builder does not touch keep their Java defaults of false or 0, except that the
 * builder sets duration to 1000 and full screen to true from the start. Logo visibility uses a
 * field that is not declared here, so it comes from BrowserConfig.
 */
package app.core;

import com.quavivik.dsp.views.splash.DSPSplashView;

public class SplashOptions extends BrowserConfig {

    private boolean skippable;
    private boolean clickable;
    /**
     * skipSeconds is an int, while duration, startDelay and expireTime are longs; each is stored
     * exactly as given, with no range check.
     */
    private int skipSeconds;
    private long duration;
    private long startDelay;
    private long expireTime;
    private boolean adEnabled;
    private int textColor;
    private int imageResId;
    private boolean fullScreen; //全屏
    /**
     * Null unless set; nothing in this class calls it.
     */
    private DSPSplashView.SplashListener listener;
    private int gravity;

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Writes the inherited showLogo field, so its value before this call is whatever BrowserConfig
     * starts it at.
     */
    public void setShowLogo(boolean value) {
        showLogo = value;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public DSPSplashView.SplashListener getListener() {
        return listener;
    }

    public void setListener(DSPSplashView.SplashListener listener) {
        this.listener = listener;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public void setSkippable(boolean splashSkippable) {
        this.skippable = splashSkippable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean splashClickable) {
        this.clickable = splashClickable;
    }

    public int getSkipSeconds() {
        return skipSeconds;
    }

    public void setSkipSeconds(int skipSeconds) {
        this.skipSeconds = skipSeconds;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public static class Builder {

        /**
         * One options object per builder, created in the constructor and mutated by every
         * with-method.
         */
        private SplashOptions options;

        /**
         * Without further calls, build yields duration 1000, full screen true, all flags false,
         * all numbers 0 and a null listener.
         */
        public Builder() {
            options = new SplashOptions();
            options.setDuration(1000);
            options.setFullScreen(true);
        }

        public Builder withFullScreen(boolean isFullscreen) {
            options.setFullScreen(isFullscreen);
            return this;
        }

        public Builder withListener(DSPSplashView.SplashListener listener) {
            options.setListener(listener);
            return this;
        }

        public Builder withDuration(long duration) {
            options.setDuration(duration);
            return this;
        }

        public Builder withSkippable(boolean splashSkippable) {
            options.setSkippable(splashSkippable);
            return this;
        }

        public Builder withClickable(boolean splashClickable) {
            options.setClickable(splashClickable);
            return this;
        }

        public Builder withSkipSeconds(int skipSeconds) {
            options.setSkipSeconds(skipSeconds);
            return this;
        }


        public Builder withImageResId(int splashImageResId) {
            options.setImageResId(splashImageResId);
            return this;
        }

        public Builder withTextColor(int textColor) {
            options.setTextColor(textColor);
            return this;
        }

        public Builder withGravity(int gravity) {
            options.setGravity(gravity);
            return this;
        }

        /**
         * Delegates to setShowLogo, so the value lands in the field inherited from BrowserConfig.
         */
        public Builder withShowLogo(boolean value) {
            options.setShowLogo(value);
            return this;
        }

        public Builder withAdEnabled(boolean adEnabled) {
            options.setAdEnabled(adEnabled);
            return this;
        }

        public Builder withStartDelay(long delay) {
            options.setStartDelay(delay);
            return this;
        }

        public Builder withExpireTime(long expireTme) {
            options.setExpireTime(expireTme);
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy. Calling build twice gives the
         * same object, and later with-calls modify options that were already handed out.
         */
        public SplashOptions build() {
            return this.options;
        }
    }
}
