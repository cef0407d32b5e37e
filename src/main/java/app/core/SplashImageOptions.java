/*
 * Browser configuration extended with image settings: an optional Bitmap, listeners for load and
 * URL events, and cacheable and preloaded flags. The nested Builder fills in one instance through
 * the setters and hands back that same instance from build.
 */
package app.core;

import android.graphics.Bitmap;

public class SplashImageOptions extends BrowserConfig {

    private Bitmap bitmap;
    private UrlListener urlListener;
    private LoadListener loadListener;
    /**
     * Defaults: cacheable is true and preloaded is false. A Builder that never sets them keeps
     * these values.
     */
    private boolean cacheable = true;
    private boolean preloaded = false;

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public LoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public UrlListener getUrlListener() {
        return urlListener;
    }

    public void setUrlListener(UrlListener listener) {
        this.urlListener = listener;
    }

    /**
     * Receives a URL string when a load event is reported; the caller of onLoad is outside this
     * class.
     */
    public interface LoadListener {

        void onLoad(String url);
    }

    /**
     * Receives a URL string through onUrl; it is stored and exposed only through the getter and
     * setter here.
     */
    public interface UrlListener {

        void onUrl(String url);
    }

    public static class Builder {
        /**
         * Protected so that Builder subclasses can set extra fields. build returns this very
         * object rather than a copy, so calling a with-method after build changes options that
         * were already returned.
         */
        protected SplashImageOptions options = new SplashImageOptions();

        public Builder withLoadListener(LoadListener listener) {
            options.setLoadListener(listener);
            return this;
        }

        public Builder withBitmap(Bitmap bitmap) {
            options.setBitmap(bitmap);
            return this;
        }

        public Builder withPreloaded(boolean value) {
            options.setPreloaded(value);
            return this;
        }

        public Builder withCacheable(boolean value) {
            options.setCacheable(value);
            return this;
        }

        public Builder withUrlListener(UrlListener listener) {
            options.setUrlListener(listener);
            return this;
        }

        public SplashImageOptions build() {
            return options;
        }
    }
}
