package com.quavivik.browser;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.option.X5WebOptions;

/**
 * Options of one X5 web view screen (X5HJWebViewActivity): the common options and the callbacks of
 * X5 pages.
 */
public class X5WebBrowserOptions extends BaseWebBrowserOptions {
    private final X5HJWebBrowserSDK.WebViewCallback mWebViewCallback;

    private final X5HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;

    private final X5WebBrowserLifeCycleCallback mWebBrowserLifeCycleCallback;

    private X5WebBrowserOptions(X5WebBrowserOptionsBuilder builder) {
        super(builder);
        mWebViewCallback = builder.mNestedWebViewCallback;
        mBackPressedCallback = builder.mNestedBackPressedCallback;
        mWebBrowserLifeCycleCallback = builder.mNestedWebBrowserLifeCycleCallback;
    }

    public X5HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    public X5HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public X5WebBrowserLifeCycleCallback getWebBrowserLifeCycleCallback() {
        return mWebBrowserLifeCycleCallback;
    }

    /**
     * The page-level options that the X5 web view layout reads, built from these options.
     */
    public X5WebOptions getWebOptions() {
        X5WebOptions.X5Builder builder = new X5WebOptions.X5Builder()
                .setWebViewCallback(mWebViewCallback)
                .setBackPressedCallback(mBackPressedCallback);
        return (X5WebOptions) builder.setIsPassBack(mIsPassBack)
                .setIsShowLoadingProgressBar(mIsShowLoadingProgressBar)
                .setIsSkipAccountLogin(mIsSkipAccountLogin)
                .setTag(mTag)
                .setSource(mSource)
                .setDebugPanelVisible(mIsDebugPanelVisible)
                .setJSEvent(mJSEvent)
                .setIsTransparentBackground(mIsTransparentBackground)
                .build();
    }

    public static class X5WebBrowserOptionsBuilder extends BaseWebBrowserOptionsBuilder {
        private X5HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;

        private X5HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;

        private X5WebBrowserLifeCycleCallback mNestedWebBrowserLifeCycleCallback;

        public X5WebBrowserOptionsBuilder() {
        }

        /**
         * A builder that starts from the given options' values, callbacks included.
         */
        public X5WebBrowserOptionsBuilder(X5WebBrowserOptions options) {
            super(options);
            mNestedWebViewCallback = options.mWebViewCallback;
            mNestedBackPressedCallback = options.mBackPressedCallback;
            mNestedWebBrowserLifeCycleCallback = options.mWebBrowserLifeCycleCallback;
        }

        public X5WebBrowserOptionsBuilder setWebBrowserTitle(String value) {
            mNestedWebBrowserTitle = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsPassBack(boolean value) {
            mNestedIsPassBack = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean value) {
            mNestedIsShowShareMenu = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowActionBar(boolean value) {
            mNestedIsShowActionBar = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean value) {
            mNestedIsShowLoadingProgressBar = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsSupportFullScreen(boolean value) {
            mNestedIsSupportFullScreen = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsSkipAccountLogin(boolean value) {
            mNestedIsSkipAccountLogin = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setTag(String value) {
            mNestedTag = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setSource(String value) {
            mNestedSource = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions value) {
            mNestedActionBarOptions = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setActionBarIconOptions(ActionBarIconOptions value) {
            mNestedActionBarIconOptions = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setStatusBarColor(int value) {
            mNestedStatusBarColor = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setShareCallback(BaseHJWebBrowserSDK.ShareCallback value) {
            mNestedShareCallback = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setMiniProgramShareCallback(BaseHJWebBrowserSDK.MiniProgramShareCallback value) {
            mNestedMiniProgramShareCallback = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setJSEvent(BaseWebBrowserJSEvent value) {
            mNestedJSEvent = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setRequestedOrientation(int value) {
            mRequestedOrientation = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingImageResourceID(int value) {
            mLoadingImageResourceID = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailImageResourceID(int value) {
            mLoadFailImageResourceID = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingText(String value) {
            mLoadingText = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailText(String value) {
            mLoadFailText = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonImageResourceID(int value) {
            mLoadFailRetryButtonImageResourceID = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonText(String value) {
            mLoadFailRetryButtonText = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonTextColor(int value) {
            mLoadFailRetryButtonTextColor = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingTextSize(int value) {
            mLoadingTextSize = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingTextColor(int value) {
            mLoadingTextColor = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailTextSize(int value) {
            mLoadFailTextSize = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailTextColor(int value) {
            mLoadFailTextColor = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonTextSize(int value) {
            mLoadFailRetryButtonTextSize = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setSupportLongPress(boolean value) {
            mIsSupportLongPress = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowLoadingPage(boolean value) {
            mIsShowLoadingPage = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setStatusBarDarkMode(boolean value) {
            mIsSetStatusBarDarkMode = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setNavigationBarColor(int value) {
            mNavigationBarColor = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setNavigationBarDarkMode(boolean value) {
            mIsSetNavigationBarDarkMode = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsEnableWebViewDebugable(boolean value) {
            mIsEnableWebViewDebugable = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback value) {
            mNestedWebViewCallback = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setBackPressedCallback(X5HJWebBrowserSDK.BackPressedCallback value) {
            mNestedBackPressedCallback = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(X5WebBrowserLifeCycleCallback value) {
            mNestedWebBrowserLifeCycleCallback = value;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsTransparent(boolean value) {
            mNestedIsTransparentBackground = value;
            return this;
        }

        public X5WebBrowserOptions build() {
            return new X5WebBrowserOptions(this);
        }
    }
}
