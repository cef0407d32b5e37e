/*
 * Options for an X5-based web view: the shared base settings plus a web view callback and a
 * back-pressed callback from X5HJWebBrowserSDK. X5Builder adds setters for the two callbacks, and
 * its build passes every collected value to the private constructor, which is the only place an
 * instance is made.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.X5HJWebBrowserSDK;

public class X5WebOptions extends BaseWebOptions {

    private X5HJWebBrowserSDK.WebViewCallback mWebViewCallback;

    private X5HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;

    /**
     * Takes eleven positional arguments, several of them adjacent booleans, so swapping two in
     * build still compiles; the order here must match the call in X5Builder.build.
     */
    private X5WebOptions(boolean p_isPassBack, boolean p_isShowLoadingProgressBar, boolean p_isSkipAccountLogin,
            String p_tag, String p_source, boolean p_isDebugPanelVisible,
            X5HJWebBrowserSDK.WebViewCallback p_webViewCallback,
            X5HJWebBrowserSDK.BackPressedCallback p_backPressedCallback, BaseWebBrowserJSEvent p_JSEvent,
            boolean p_isLoadingShowCloseButton, boolean p_isTransparentBackground) {
        this.mIsPassBack = p_isPassBack;
        this.mIsShowLoadingProgressBar = p_isShowLoadingProgressBar;
        this.mIsSkipAccountLogin = p_isSkipAccountLogin;
        this.mTag = p_tag;
        this.mSource = p_source;
        this.mIsDebugPanelVisible = p_isDebugPanelVisible;
        this.mWebViewCallback = p_webViewCallback;
        this.mBackPressedCallback = p_backPressedCallback;
        this.mJSEvent = p_JSEvent;
        this.mIsLoadingShowCloseButton = p_isLoadingShowCloseButton;
        this.mIsTransparentBackground = p_isTransparentBackground;
    }

    /**
     * Null when the builder's setWebViewCallback was never called; the back-pressed callback
     * behaves the same way.
     */
    public X5HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    public X5HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    /**
     * Its own setters return X5Builder but the inherited ones return BaseBuilder, so calling
     * setWebViewCallback or setBackPressedCallback first keeps the chain typed as X5Builder.
     */
    public static class X5Builder extends BaseBuilder {
        private X5HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;

        private X5HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;

        public X5Builder setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback p_webViewCallback) {
            this.mNestedWebViewCallback = p_webViewCallback;
            return this;
        }

        public X5Builder setBackPressedCallback(X5HJWebBrowserSDK.BackPressedCallback p_backPressedCallback) {
            this.mNestedBackPressedCallback = p_backPressedCallback;
            return this;
        }

        /**
         * Each call creates a new options object from the builder's current values, so one builder
         * can produce several. Reference values such as the JS event are shared among them.
         */
        @Override
        public X5WebOptions build() {
            return new X5WebOptions(mNestedIsPassBack, mNestedIsShowLoadingProgressBar, mNestedIsSkipAccountLogin,
                    mNestedTag, mNestedSource, mNestedIsDebugPanelVisible, mNestedWebViewCallback,
                    mNestedBackPressedCallback, mNestedJSEvent, mNestedIsLoadingShowCloseButton,
                    mNestedIsTransparentBackgroud);
        }
    }
}
