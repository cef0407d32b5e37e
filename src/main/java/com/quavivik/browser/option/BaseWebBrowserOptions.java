/*
 * Gathers the settings of a web browser screen: action bar looks, status and navigation bar colors
 * and dark modes, loading and load-fail page texts, images, sizes and colors, share callbacks, a
 * JS event handler, orientation and behaviour flags. The nested builder holds the defaults,
 * several of them resolved from app resources through AppConfig6's context, and the protected
 * constructor copies each builder field into a new options object. The builder's protected copy
 * constructor reads every field back, so package or subclass code can start a builder from
 * existing options, change it and build again. A few setters still change an options object after
 * construction.
 */
package com.quavivik.browser.option;

import android.content.pm.ActivityInfo;
import android.graphics.Color;

import com.quavivik.browser.ActionBarIconOptions;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.commbrowser.R;

import app.core.AppConfig6;

/**
 * Every field is protected, so subclasses and the builder's copy constructor read them directly.
 * Adding a setting means declaring it here, copying it in the constructor, declaring it in the
 * builder and copying it back in the builder's copy constructor; skipping any of these steps drops
 * the value on a round trip.
 */
public class BaseWebBrowserOptions {
    protected boolean mIsShowShareMenu;

    protected boolean mIsShowActionBar;

    protected boolean mIsPassBack;

    protected String mWebBrowserTitle;

    protected boolean mIsShowLoadingProgressBar;

    protected boolean mIsSupportFullScreen;

    protected boolean mIsSkipAccountLogin;

    protected String mTag;

    protected String mSource;

    protected ActionBarOptions mActionBarOptions;

    protected ActionBarIconOptions mActionBarIconOptions;

    protected int mStatusBarColor;

    protected boolean mIsDebugPanelVisible;

    protected BaseHJWebBrowserSDK.ShareCallback mShareCallback;

    protected BaseHJWebBrowserSDK.MiniProgramShareCallback mMiniProgramShareCallback;

    protected BaseWebBrowserJSEvent mJSEvent;

    protected boolean mIsTransparentBackground;

    /**
     * This initializer, like the others on option fields, is always overwritten by the
     * constructor, which assigns every field from the builder; the defaults that take effect are
     * the builder's.
     */
    protected int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    protected int mLoadingImageResourceID;

    protected int mLoadFailImageResourceID;

    protected String mLoadingText;

    protected String mLoadFailText;

    protected int mLoadFailRetryButtonImageResourceID;

    protected String mLoadFailRetryButtonText;

    protected int mLoadFailRetryButtonTextColor;

    protected int mLoadingTextSize;

    protected int mLoadingTextColor;

    protected int mLoadFailTextSize;

    protected int mLoadFailTextColor;

    protected int mLoadFailRetryButtonTextSize = 16;

    protected boolean mIsSupportLongPress;

    protected boolean mIsShowLoadingPage;

    protected int mNavigationBarColor;

    protected boolean mIsSetStatusBarDarkMode = false;
    protected boolean mIsSetNavigationBarDarkMode = false;
    protected boolean mIsEnableWebViewDebugable = false;

    protected boolean mIsBackButtonBeCloseStatus = true;

    protected int mBackButtonImageResourceID;

    /**
     * Protected, so instances come from subclasses or package code that pass in a filled builder.
     * Reference values such as the action bar options, callbacks and JS event are assigned, not
     * duplicated, so the options and the builder point to the same objects afterwards.
     */
    protected BaseWebBrowserOptions(BaseWebBrowserOptionsBuilder builder){
        mIsShowShareMenu = builder.mNestedIsShowShareMenu;
        mIsShowActionBar = builder.mNestedIsShowActionBar;
        mIsPassBack = builder.mNestedIsPassBack;
        mWebBrowserTitle = builder.mNestedWebBrowserTitle;
        mIsShowLoadingProgressBar = builder.mNestedIsShowLoadingProgressBar;
        mIsSupportFullScreen = builder.mNestedIsSupportFullScreen;
        mIsSkipAccountLogin = builder.mNestedIsSkipAccountLogin;
        mTag = builder.mNestedTag;
        mSource = builder.mNestedSource;
        mActionBarOptions = builder.mNestedActionBarOptions;
        mActionBarIconOptions = builder.mNestedActionBarIconOptions;
        mStatusBarColor = builder.mNestedStatusBarColor;
        mIsDebugPanelVisible = builder.mNestedIsDebugPanelVisible;
        mShareCallback = builder.mNestedShareCallback;
        mMiniProgramShareCallback = builder.mNestedMiniProgramShareCallback;
        mJSEvent = builder.mNestedJSEvent;
        mIsTransparentBackground = builder.mNestedIsTransparentBackground;
        mRequestedOrientation = builder.mRequestedOrientation;
        mLoadingImageResourceID = builder.mLoadingImageResourceID;
        mLoadFailImageResourceID = builder.mLoadFailImageResourceID;
        mLoadingText = builder.mLoadingText;
        mLoadFailText = builder.mLoadFailText;
        mLoadFailRetryButtonImageResourceID = builder.mLoadFailRetryButtonImageResourceID;
        mLoadFailRetryButtonText = builder.mLoadFailRetryButtonText;
        mLoadFailRetryButtonTextColor = builder.mLoadFailRetryButtonTextColor;
        mLoadingTextSize = builder.mLoadingTextSize;
        mLoadingTextColor = builder.mLoadingTextColor;
        mLoadFailTextSize = builder.mLoadFailTextSize;
        mLoadFailTextColor = builder.mLoadFailTextColor;
        mLoadFailRetryButtonTextSize = builder.mLoadFailRetryButtonTextSize;
        mIsSupportLongPress = builder.mIsSupportLongPress;
        mIsShowLoadingPage = builder.mIsShowLoadingPage;
        mIsSetStatusBarDarkMode = builder.mIsSetStatusBarDarkMode;
        mNavigationBarColor = builder.mNavigationBarColor;
        mIsSetNavigationBarDarkMode = builder.mIsSetNavigationBarDarkMode;
        mIsEnableWebViewDebugable = builder.mIsEnableWebViewDebugable;

        mIsBackButtonBeCloseStatus = builder.mIsBackButtonBeCloseStatus;

        mBackButtonImageResourceID = builder.mBackButtonImageResourceID;

    }

    public boolean isBackButtonBeCloseStatus() {
        return mIsBackButtonBeCloseStatus;
    }

    public int getBackButtonImageResourceID() {
        return mBackButtonImageResourceID;
    }

    public boolean isSetStatusBarDarkMode() {
        return mIsSetStatusBarDarkMode;
    }

    public boolean isIsSetNavigationBarDarkMode() {
        return mIsSetNavigationBarDarkMode;
    }

    public boolean isEnableWebViewDebugable() {
        return mIsEnableWebViewDebugable;
    }

    /**
     * 状态栏深色模式
     * @param p_bool
     */
    public void setStatusBarMode(boolean p_bool){
        mIsSetStatusBarDarkMode = p_bool;
    }

    /**
     * 获得虚拟导航栏背景色
     */
    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    /**
     * 设置虚拟导航栏背景色
     * @param p_navigationBarColor
     */
    public void setNavigationBarColor(int p_navigationBarColor) {
        this.mNavigationBarColor = p_navigationBarColor;
    }

    public boolean isShowLoadingPage() {
        return mIsShowLoadingPage;
    }

    public boolean isShowShareMenu() {
        return mIsShowShareMenu;
    }

    public boolean isShowActionBar() {
        return mIsShowActionBar;
    }

    public boolean isPassBack() {
        return mIsPassBack;
    }

    public String getWebBrowserTitle() {
        return mWebBrowserTitle;
    }

    public int getRequestedOrientation() {
        return mRequestedOrientation;
    }

    public boolean isShowLoadingProgressBar() {
        return mIsShowLoadingProgressBar;
    }

    public boolean isSupportFullScreen() {
        return mIsSupportFullScreen;
    }

    public boolean isSkipAccountLogin() {
        return mIsSkipAccountLogin;
    }

    public ActionBarIconOptions getActionBarIconOptions() {
        return mActionBarIconOptions;
    }

    public String getTag() {
        return mTag;
    }

    public String getSource() {
        return mSource;
    }

    public ActionBarOptions getActionBarOptions() {
        return mActionBarOptions;
    }

    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    public boolean isDebugPanelVisible() {
        return mIsDebugPanelVisible;
    }

    /**
     * Null unless the builder was given a value, since the builder declares no default for either
     * share callback.
     */
    public BaseHJWebBrowserSDK.ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public BaseHJWebBrowserSDK.MiniProgramShareCallback getMiniProgramShareCallback() {
        return mMiniProgramShareCallback;
    }

    /**
     * With the builder default this is a fresh BaseWebBrowserJSEvent rather than null; setJSEvent
     * can replace it, including with null.
     */
    public BaseWebBrowserJSEvent getJSEvent() {
        return mJSEvent;
    }

    public void setJSEvent(BaseWebBrowserJSEvent p_event) {
        this.mJSEvent = p_event;
    }

    public boolean isTransparentBackground() {
        return mIsTransparentBackground;
    }

    /**
     * Unlike the other setters here it returns this, so calls can be chained. The parameter
     * shadows the field, which is why the assignment needs this.
     */
    public BaseWebBrowserOptions setRequestedOrientation(int mRequestedOrientation) {
        this.mRequestedOrientation = mRequestedOrientation;
        return this;
    }

    public int getLoadingImageResourceID() {
        return mLoadingImageResourceID;
    }

    public int getLoadFailImageResourceID() {
        return mLoadFailImageResourceID;
    }

    public String getLoadingText() {
        return mLoadingText;
    }

    public String getLoadFailText() {
        return mLoadFailText;
    }

    public int getLoadFailRetryButtonImageResourceID() {
        return mLoadFailRetryButtonImageResourceID;
    }

    public String getLoadFailRetryButtonText() {
        return mLoadFailRetryButtonText;
    }

    /**
     * With the builder default this is a drawable resource ID, not a resolved color value like the
     * one getLoadingTextColor returns.
     */
    public int getLoadFailRetryButtonTextColor() {
        return mLoadFailRetryButtonTextColor;
    }

    public int getLoadingTextSize() {
        return mLoadingTextSize;
    }

    public void setLoadingTextSize(int p_textSize) {
        this.mLoadingTextSize = p_textSize;
    }

    public int getLoadFailTextSize() {
        return mLoadFailTextSize;
    }

    public void setLoadFailTextSize(int p_textSize) {
        this.mLoadFailTextSize = p_textSize;
    }

    public int getLoadingTextColor() {
        return mLoadingTextColor;
    }

    public void setLoadingTextColor(int p_textColor) {
        this.mLoadingTextColor = p_textColor;
    }

    public int getLoadFailTextColor() {
        return mLoadFailTextColor;
    }

    public void setLoadFailTextColor(int p_textColor) {
        this.mLoadFailTextColor = p_textColor;
    }

    public void setTag(String p_tag) {
        this.mTag = p_tag;
    }

    public int getLoadFailRetryButtonTextSize() {
        return mLoadFailRetryButtonTextSize;
    }

    public boolean isSupportLongPress() {
        return mIsSupportLongPress;
    }

    /**
     * Values set here reach an options object only when this builder is passed to the protected
     * BaseWebBrowserOptions constructor.
     */
    public static class BaseWebBrowserOptionsBuilder {

        /**
         * A builder from this constructor holds only the field defaults declared below.
         */
        public BaseWebBrowserOptionsBuilder() {
        }

        /**
         * A builder that starts from the given options' values.
         */
        protected BaseWebBrowserOptionsBuilder(BaseWebBrowserOptions options) {
            // Field initializers below still run before this body, so each copy first does its
            // resource lookups and creates default ActionBarOptions, ActionBarIconOptions and JS
            // event objects, then replaces all of them with the values taken from options.
            mNestedIsShowShareMenu = options.mIsShowShareMenu;
            mNestedIsShowActionBar = options.mIsShowActionBar;
            mNestedIsPassBack = options.mIsPassBack;
            mNestedWebBrowserTitle = options.mWebBrowserTitle;
            mNestedIsShowLoadingProgressBar = options.mIsShowLoadingProgressBar;
            mNestedIsSupportFullScreen = options.mIsSupportFullScreen;
            mNestedIsSkipAccountLogin = options.mIsSkipAccountLogin;
            mNestedTag = options.mTag;
            mNestedSource = options.mSource;
            mNestedActionBarOptions = options.mActionBarOptions;
            mNestedActionBarIconOptions = options.mActionBarIconOptions;
            mNestedStatusBarColor = options.mStatusBarColor;
            mNestedIsDebugPanelVisible = options.mIsDebugPanelVisible;
            mNestedShareCallback = options.mShareCallback;
            mNestedMiniProgramShareCallback = options.mMiniProgramShareCallback;
            mNestedJSEvent = options.mJSEvent;
            mNestedIsTransparentBackground = options.mIsTransparentBackground;
            mRequestedOrientation = options.mRequestedOrientation;
            mLoadingImageResourceID = options.mLoadingImageResourceID;
            mLoadFailImageResourceID = options.mLoadFailImageResourceID;
            mLoadingText = options.mLoadingText;
            mLoadFailText = options.mLoadFailText;
            mLoadFailRetryButtonImageResourceID = options.mLoadFailRetryButtonImageResourceID;
            mLoadFailRetryButtonText = options.mLoadFailRetryButtonText;
            mLoadFailRetryButtonTextColor = options.mLoadFailRetryButtonTextColor;
            mLoadingTextSize = options.mLoadingTextSize;
            mLoadingTextColor = options.mLoadingTextColor;
            mLoadFailTextSize = options.mLoadFailTextSize;
            mLoadFailTextColor = options.mLoadFailTextColor;
            mLoadFailRetryButtonTextSize = options.mLoadFailRetryButtonTextSize;
            mIsSupportLongPress = options.mIsSupportLongPress;
            mIsShowLoadingPage = options.mIsShowLoadingPage;
            mIsSetStatusBarDarkMode = options.mIsSetStatusBarDarkMode;
            mNavigationBarColor = options.mNavigationBarColor;
            mIsSetNavigationBarDarkMode = options.mIsSetNavigationBarDarkMode;
            mIsEnableWebViewDebugable = options.mIsEnableWebViewDebugable;
            mIsBackButtonBeCloseStatus = options.mIsBackButtonBeCloseStatus;
            mBackButtonImageResourceID = options.mBackButtonImageResourceID;
        }

        /**
         * Although these declarations come after the constructors, they initialize before either
         * constructor body runs. They are the defaults every new options object gets unless a
         * value is changed; the share menu and action bar are shown by default.
         */
        protected boolean mNestedIsShowShareMenu = true;

        protected boolean mNestedIsShowActionBar = true;

        protected boolean mNestedIsPassBack = false;

        protected String mNestedWebBrowserTitle = "";

        protected boolean mNestedIsShowLoadingProgressBar = true;

        protected boolean mNestedIsSupportFullScreen = false;

        protected boolean mNestedIsSkipAccountLogin = false;

        protected String mNestedTag;

        protected String mNestedSource;

        /**
         * Default action bar: height 48, white icons and title, and an opaque background color.
         * Each builder instance makes its own ActionBarOptions object.
         */
        protected ActionBarOptions mNestedActionBarOptions = new ActionBarOptions.ActionBarOptionsBuilder()
                .setHeight(48).setIconColor(Color.WHITE).setBackgroundColor(0xFF4CAF50)
                .setTitleColor(Color.WHITE).build();

        protected ActionBarIconOptions mNestedActionBarIconOptions = new ActionBarIconOptions.ActionBarOptionsBuilder()
                .build();

        /**
         * The status bar color, navigation bar color and back button image all default to 0,
         * Java's int default, not to a resource or color.
         */
        protected int mNestedStatusBarColor;

        protected boolean mNestedIsDebugPanelVisible;

        protected BaseHJWebBrowserSDK.ShareCallback mNestedShareCallback;

        protected BaseHJWebBrowserSDK.MiniProgramShareCallback mNestedMiniProgramShareCallback;

        /**
         * Each builder gets its own JS event object, and the options built from it share that
         * object.
         */
        protected BaseWebBrowserJSEvent mNestedJSEvent = new BaseWebBrowserJSEvent();

        protected boolean mNestedIsTransparentBackground = false;

        protected int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        /**
         * The loading and fail images both default to the same logo drawable.
         */
        protected int mLoadingImageResourceID = R.drawable.web_browser_quavivik_logo;

        protected int mLoadFailImageResourceID = R.drawable.web_browser_quavivik_logo;

        /**
         * Resolved through the application context from AppConfig6 when the builder is created, so
         * that context has to be set up first. The text follows the locale active at that moment.
         */
        protected String mLoadingText = AppConfig6.getInstance().getContext().getString(R.string.web_browser_loading);

        protected String mLoadFailText = AppConfig6.getInstance().getContext()
                .getString(R.string.web_browser_loading_fail);

        protected int mLoadFailRetryButtonImageResourceID = R.drawable.wb_retry_button_background;

        protected String mLoadFailRetryButtonText = AppConfig6.getInstance().getContext()
                .getString(R.string.web_browser_refresh);

        /**
         * Holds a drawable resource ID, while the loading and fail text colors below hold colors
         * already resolved from resources.
         */
        protected int mLoadFailRetryButtonTextColor = R.drawable.wb_retry_button_text_color;

        protected int mLoadingTextSize = 18;

        protected int mLoadFailTextSize = 18;

        /**
         * The loading and fail text colors both start from the same color resource, resolved to an
         * int when the builder is created.
         */
        protected int mLoadingTextColor = AppConfig6.getInstance().getContext().getResources()
                .getColor(R.color.web_browser_loadingView_text_color);

        protected int mLoadFailTextColor = AppConfig6.getInstance().getContext().getResources()
                .getColor(R.color.web_browser_loadingView_text_color);

        /**
         * Matches the 16 on the options field, though only this value reaches the built options.
         */
        protected int mLoadFailRetryButtonTextSize = 16;

        protected boolean mIsSupportLongPress = false;

        protected boolean mIsShowLoadingPage = true;

        protected boolean mIsSetStatusBarDarkMode = false;

        protected int mNavigationBarColor;
        protected boolean mIsSetNavigationBarDarkMode = false;
        protected boolean mIsEnableWebViewDebugable = false;

        /**
         * Defaults to true, which is what isBackButtonBeCloseStatus returns when this is left
         * unchanged.
         */
        protected boolean mIsBackButtonBeCloseStatus = true;
        protected int mBackButtonImageResourceID;
    }

}
