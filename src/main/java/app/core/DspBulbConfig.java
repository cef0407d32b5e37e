/*
 * Holds the settings for the floating ad bulb, on top of the browser settings it inherits from
 * BrowserConfig. A new config starts enabled, closable and collapsed. BulbConfigBuilder creates
 * one instance, and each with-method sets a field on it and returns the builder for chaining. The
 * red point, its bitmap, the bounce flag and the target URL callback have getters but no setters
 * here, and the builder never touches them, so they keep their defaults of false or null.
 */
package app.core;

import android.graphics.Bitmap;

import com.quavivik.dsp.views.bulb.DSPSmallBulbView;

/**
 * 浮层配置
 */

public class DspBulbConfig extends BrowserConfig {
    /**
     * 是否显示广告浮层
     */
    private boolean enabled = true;
    /**
     * 是否可以关闭
     */
    private boolean closable = true;
    /**
     * 初始是否展开
     */
    private boolean expanded = false;

    /**
     * 归位图标
     */
    private Bitmap normalIcon;
    /**
     * 被拖动时的图标
     */
    private Bitmap activeIcon;

    /**
     * A DSPSmallBulbView.BulbClickListener, stored as given and returned unchanged by getBulbView.
     */
    private DSPSmallBulbView.BulbClickListener bulbView;

    /**
     * 结果监听器
     */
    private OnResultListener resultListener;

    /** The small bulb's red point: shown when enabled, with this image when given. */
    private boolean redPointEnabled;
    private Bitmap redPointBitmap;
    /** The small bulb bounces once when it appears. */
    private boolean bounceAnimationEnabled;
    /** Told the target URL of the ad the small bulb shows. */
    private SplashImageOptions.UrlListener targetUrlCallback;

    public boolean isRedPointEnabled() {
        return redPointEnabled;
    }

    public Bitmap getRedPointBitmap() {
        return redPointBitmap;
    }

    public boolean isBounceAnimationEnabled() {
        return bounceAnimationEnabled;
    }

    public SplashImageOptions.UrlListener getTargetUrlCallback() {
        return targetUrlCallback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    public Bitmap getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(Bitmap normalIcon) {
        this.normalIcon = normalIcon;
    }

    public Bitmap getActiveIcon() {
        return activeIcon;
    }

    public void setActiveIcon(Bitmap activeIcon) {
        this.activeIcon = activeIcon;
    }

    public DSPSmallBulbView.BulbClickListener getBulbView() {
        return bulbView;
    }

    public void setBulbView(DSPSmallBulbView.BulbClickListener bulbView) {
        this.bulbView = bulbView;
    }

    /**
     * Returns resultListener; the getter and setter pair is named listener, not resultListener.
     */
    public OnResultListener getListener() {
        return resultListener;
    }

    public void setListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 构建广告浮层的辅助类
     */
    public static class BulbConfigBuilder {
        /**
         * The single instance that every with-method changes.
         */
        private DspBulbConfig config;

        public BulbConfigBuilder() {
            config = new DspBulbConfig();
        }

        /**
         * Returns the builder's own instance, not a copy, so with-calls made after build() still
         * change the returned config.
         */
        public DspBulbConfig build() {
            return config;
        }

        public BulbConfigBuilder withBulbView(DSPSmallBulbView.BulbClickListener bulbView) {
            config.setBulbView(bulbView);
            return this;
        }

        /**
         * 设置被拖动时的图标
         */
        public BulbConfigBuilder withActiveIcon(Bitmap activeIcon) {
            config.setActiveIcon(activeIcon);
            return this;
        }

        /**
         * 设置广告浮层的归位图标
         */
        public BulbConfigBuilder withNormalIcon(Bitmap normalIcon) {
            config.setNormalIcon(normalIcon);
            return this;
        }

        /**
         * 设置初始是否展开
         */
        public BulbConfigBuilder withExpanded(boolean expanded) {
            config.setExpanded(expanded);
            return this;
        }

        /**
         * 设置是否可以关闭广告浮层
         */
        public BulbConfigBuilder withClosable(boolean closable) {
            config.setClosable(closable);
            return this;
        }

        /**
         * 设置是否显示广告浮层
         */
        public BulbConfigBuilder withEnabled(boolean enabled) {
            config.setEnabled(enabled);
            return this;
        }

        /**
         * 设置监听器
         */
        public BulbConfigBuilder withListener(OnResultListener listener) {
            config.setListener(listener);
            return this;
        }
    }

    /**
     * 结果的监听器
     */
    public interface OnResultListener {
        /**
         * Receives the result as a JSON string.
         */
        void onResult(String jsonStr);
    }
}
