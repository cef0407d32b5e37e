package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;

/**
 * Adds the system web view's url and back-press callbacks to the common options.
 */
public class WebOptions extends BaseWebOptions {

    private HJWebBrowserSDK.WebViewCallback mWebViewCallback;

    private HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;

    private WebOptions(Builder builder) {
        this.mIsPassBack = builder.mNestedIsPassBack;
        this.mIsShowLoadingProgressBar = builder.mNestedIsShowLoadingProgressBar;
        this.mIsSkipAccountLogin = builder.mNestedIsSkipAccountLogin;
        this.mTag = builder.mNestedTag;
        this.mSource = builder.mNestedSource;
        this.mIsDebugPanelVisible = builder.mNestedIsDebugPanelVisible;
        this.mWebViewCallback = builder.mNestedWebViewCallback;
        this.mBackPressedCallback = builder.mNestedBackPressedCallback;
        this.mJSEvent = builder.mNestedJSEvent;
        this.mIsLoadingShowCloseButton = builder.mNestedIsLoadingShowCloseButton;
        this.mIsTransparentBackground = builder.mNestedIsTransparentBackgroud;
    }

    public HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    public HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public static class Builder extends BaseBuilder {
        private HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;

        private HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;

        public Builder setWebViewCallback(HJWebBrowserSDK.WebViewCallback webViewCallback) {
            this.mNestedWebViewCallback = webViewCallback;
            return this;
        }

        public Builder setBackPressedCallback(HJWebBrowserSDK.BackPressedCallback backPressedCallback) {
            this.mNestedBackPressedCallback = backPressedCallback;
            return this;
        }

        @Override
        public WebOptions build() {
            return new WebOptions(this);
        }
    }
}
