package com.quavivik.browser;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.option.WebOptions;

/**
 * Options of one system web view screen (HJWebViewActivity): the common options and the callbacks
 * of android.webkit pages. The X5 callbacks are handed on to the X5 SDK when the SDK is set up
 * with these options.
 */
public class WebBrowserOptions extends BaseWebBrowserOptions {
    private final HJWebBrowserSDK.WebViewCallback mWebViewCallback;

    private final HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;

    private final WebBrowserLifeCycleCallback mWebBrowserLifeCycleCallback;

    private final X5HJWebBrowserSDK.WebViewCallback mX5WebViewCallback;

    private final X5HJWebBrowserSDK.BackPressedCallback mX5BackPressedCallback;

    private final X5WebBrowserLifeCycleCallback mX5WebBrowserLifeCycleCallback;

    private WebBrowserOptions(WebBrowserOptionsBuilder builder) {
        super(builder);
        mWebViewCallback = builder.mNestedWebViewCallback;
        mBackPressedCallback = builder.mNestedBackPressedCallback;
        mWebBrowserLifeCycleCallback = builder.mNestedWebBrowserLifeCycleCallback;
        mX5WebViewCallback = builder.mNestedX5WebViewCallback;
        mX5BackPressedCallback = builder.mNestedX5BackPressedCallback;
        mX5WebBrowserLifeCycleCallback = builder.mNestedX5WebBrowserLifeCycleCallback;
    }

    public HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    public HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public WebBrowserLifeCycleCallback getWebBrowserLifeCycleCallback() {
        return mWebBrowserLifeCycleCallback;
    }

    public X5HJWebBrowserSDK.WebViewCallback getX5WebViewCallback() {
        return mX5WebViewCallback;
    }

    public X5HJWebBrowserSDK.BackPressedCallback getX5BackPressedCallback() {
        return mX5BackPressedCallback;
    }

    public X5WebBrowserLifeCycleCallback getX5WebBrowserLifeCycleCallback() {
        return mX5WebBrowserLifeCycleCallback;
    }

    /**
     * The page-level options that the web view layout reads, built from these options.
     */
    public WebOptions getWebOptions() {
        return (WebOptions) new WebOptions.Builder()
                .setWebViewCallback(mWebViewCallback)
                .setBackPressedCallback(mBackPressedCallback)
                .setIsPassBack(mIsPassBack)
                .setIsShowLoadingProgressBar(mIsShowLoadingProgressBar)
                .setIsSkipAccountLogin(mIsSkipAccountLogin)
                .setTag(mTag)
                .setSource(mSource)
                .setDebugPanelVisible(mIsDebugPanelVisible)
                .setJSEvent(mJSEvent)
                .setIsTransparentBackground(mIsTransparentBackground)
                .build();
    }

    public static class WebBrowserOptionsBuilder extends BaseWebBrowserOptionsBuilder {
        private HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;

        private HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;

        private WebBrowserLifeCycleCallback mNestedWebBrowserLifeCycleCallback;

        private X5HJWebBrowserSDK.WebViewCallback mNestedX5WebViewCallback;

        private X5HJWebBrowserSDK.BackPressedCallback mNestedX5BackPressedCallback;

        private X5WebBrowserLifeCycleCallback mNestedX5WebBrowserLifeCycleCallback;

        public WebBrowserOptionsBuilder() {
        }

        /**
         * A builder that starts from the given options' values, callbacks included.
         */
        public WebBrowserOptionsBuilder(WebBrowserOptions options) {
            super(options);
            mNestedWebViewCallback = options.mWebViewCallback;
            mNestedBackPressedCallback = options.mBackPressedCallback;
            mNestedWebBrowserLifeCycleCallback = options.mWebBrowserLifeCycleCallback;
            mNestedX5WebViewCallback = options.mX5WebViewCallback;
            mNestedX5BackPressedCallback = options.mX5BackPressedCallback;
            mNestedX5WebBrowserLifeCycleCallback = options.mX5WebBrowserLifeCycleCallback;
        }

        public WebBrowserOptionsBuilder setWebBrowserTitle(String value) {
            mNestedWebBrowserTitle = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsPassBack(boolean value) {
            mNestedIsPassBack = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean value) {
            mNestedIsShowShareMenu = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowActionBar(boolean value) {
            mNestedIsShowActionBar = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean value) {
            mNestedIsShowLoadingProgressBar = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsSupportFullScreen(boolean value) {
            mNestedIsSupportFullScreen = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsSkipAccountLogin(boolean value) {
            mNestedIsSkipAccountLogin = value;
            return this;
        }

        public WebBrowserOptionsBuilder setTag(String value) {
            mNestedTag = value;
            return this;
        }

        public WebBrowserOptionsBuilder setSource(String value) {
            mNestedSource = value;
            return this;
        }

        public WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions value) {
            mNestedActionBarOptions = value;
            return this;
        }

        public WebBrowserOptionsBuilder setActionBarIconOptions(ActionBarIconOptions value) {
            mNestedActionBarIconOptions = value;
            return this;
        }

        public WebBrowserOptionsBuilder setStatusBarColor(int value) {
            mNestedStatusBarColor = value;
            return this;
        }

        public WebBrowserOptionsBuilder setShareCallback(BaseHJWebBrowserSDK.ShareCallback value) {
            mNestedShareCallback = value;
            return this;
        }

        public WebBrowserOptionsBuilder setMiniProgramShareCallback(BaseHJWebBrowserSDK.MiniProgramShareCallback value) {
            mNestedMiniProgramShareCallback = value;
            return this;
        }

        public WebBrowserOptionsBuilder setJSEvent(BaseWebBrowserJSEvent value) {
            mNestedJSEvent = value;
            return this;
        }

        public WebBrowserOptionsBuilder setRequestedOrientation(int value) {
            mRequestedOrientation = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadingImageResourceID(int value) {
            mLoadingImageResourceID = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailImageResourceID(int value) {
            mLoadFailImageResourceID = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadingText(String value) {
            mLoadingText = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailText(String value) {
            mLoadFailText = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonImageResourceID(int value) {
            mLoadFailRetryButtonImageResourceID = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonText(String value) {
            mLoadFailRetryButtonText = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonTextColor(int value) {
            mLoadFailRetryButtonTextColor = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadingTextSize(int value) {
            mLoadingTextSize = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadingTextColor(int value) {
            mLoadingTextColor = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailTextSize(int value) {
            mLoadFailTextSize = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailTextColor(int value) {
            mLoadFailTextColor = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonTextSize(int value) {
            mLoadFailRetryButtonTextSize = value;
            return this;
        }

        public WebBrowserOptionsBuilder setSupportLongPress(boolean value) {
            mIsSupportLongPress = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowLoadingPage(boolean value) {
            mIsShowLoadingPage = value;
            return this;
        }

        public WebBrowserOptionsBuilder setStatusBarDarkMode(boolean value) {
            mIsSetStatusBarDarkMode = value;
            return this;
        }

        public WebBrowserOptionsBuilder setNavigationBarColor(int value) {
            mNavigationBarColor = value;
            return this;
        }

        public WebBrowserOptionsBuilder setNavigationBarDarkMode(boolean value) {
            mIsSetNavigationBarDarkMode = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsEnableWebViewDebugable(boolean value) {
            mIsEnableWebViewDebugable = value;
            return this;
        }

        public WebBrowserOptionsBuilder setWebViewCallback(HJWebBrowserSDK.WebViewCallback value) {
            mNestedWebViewCallback = value;
            return this;
        }

        public WebBrowserOptionsBuilder setBackPressedCallback(HJWebBrowserSDK.BackPressedCallback value) {
            mNestedBackPressedCallback = value;
            return this;
        }

        public WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(WebBrowserLifeCycleCallback value) {
            mNestedWebBrowserLifeCycleCallback = value;
            return this;
        }

        public WebBrowserOptionsBuilder setX5WebViewCallback(X5HJWebBrowserSDK.WebViewCallback value) {
            mNestedX5WebViewCallback = value;
            return this;
        }

        public WebBrowserOptionsBuilder setX5BackPressedCallback(X5HJWebBrowserSDK.BackPressedCallback value) {
            mNestedX5BackPressedCallback = value;
            return this;
        }

        public WebBrowserOptionsBuilder setX5WebBrowserLifeCycleCallback(X5WebBrowserLifeCycleCallback value) {
            mNestedX5WebBrowserLifeCycleCallback = value;
            return this;
        }

        public WebBrowserOptions build() {
            return new WebBrowserOptions(this);
        }
    }
}
