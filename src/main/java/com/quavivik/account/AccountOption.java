/*
 * Holds an immutable set of account-screen settings that is filled through the nested
 * AccountOptionBuilder. A caller chains setters on the builder, and build() hands the builder to
 * the private constructor. That constructor copies each of the 24 builder fields into a final
 * field, and the getters only read those fields back. To change an existing option, pass it to
 * AccountOptionBuilder(AccountOption), which copies every value into a fresh builder, then adjust
 * it with setters and build again. Builder field initializers decide any value the caller never
 * sets, so most flags come out false and most strings null.
 */
package com.quavivik.account;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Every field is a final primitive or String and no method writes one after construction, so an
 * instance never changes once built and serializes as a whole. Nothing outside the builder can
 * create an instance because the constructor is private.
 */
public final class AccountOption implements Serializable {
    // 是否跳过兴趣设置
    private final boolean mIsRegisterSkipInterest;

    // 是否是试用模式
    private final boolean mIsTrial;
    // 是否显示关闭按钮
    private final boolean mIsShowCloseButton;
    // 是否记住密码
    private final boolean mIsSavePassword;
    // 是否支持全屏
    private final boolean mIsSupportFullScreen;
    // 内容产品名称
    private final String mContentAppName;

    /**
     * Set only through setContentAppLogoNameFromAsset and not checked, so it is null when the
     * builder never set it.
     */
    private final String mContentAppLogoNameFromAsset;

    // 是否显示微信
    private final boolean mIsWeChatVisible;
    // 是否显示QQ
    private final boolean mIsQQVisible;
    // 是否显示微博
    private final boolean mIsWeiboVisible;
    // 是否显示华为
    private final boolean mIsHuaWeiVisible;

    // 是否禁用邮箱注册
    private final boolean mIsMailRegisterDisabled;

    // 注册来源参数
    private final String mSource;

    // 是否多语言
    private final boolean mIsInternationalization;

    // 是否开启手机号码注册送礼品
    private final boolean mIsMobileRegisterGiveGifts;
    // 禁用登录页返回键
    private final boolean mDisableLoginBackButton;

    // 是否显示保存密码选项
    private final boolean mShowSavePwd;

    //用户系统区域
    private final String mUserDomain;
    //业务区域
    private final String mBusinessDomain;

    //状态栏颜色
    private final int mStatusBarColor;
    //是否设置状态栏为深色模式
    private final boolean mIsSetStatusBarDarkMode;
    //底部导航栏颜色
    private final int mNavigationBarColor;
    //是否设置底部导航栏为深色模式
    private final boolean mIsSetNavigationBarDarkMode;

    //tencent x5
    private final boolean mIsX5Enable;

    /**
     * Reads the builder's fields at the moment build() runs, so later setter calls on the same
     * builder do not reach this instance. No value is validated or defaulted here; every default
     * lives in the builder's field initializers.
     */
    private AccountOption(AccountOptionBuilder builder) {
        this.mIsRegisterSkipInterest = builder.mIsNestedRegisterSkipInterest;
        this.mIsTrial = builder.mIsNestedTrial;
        this.mIsShowCloseButton = builder.mIsNestedShowCloseButton;
        this.mIsSavePassword = builder.mIsNestedSavePassword;
        this.mIsMailRegisterDisabled = builder.mIsNestedMailRegisterDisabled;
        this.mIsSupportFullScreen = builder.mNestedIsSupportFullScreen;
        this.mContentAppName = builder.mNestedContentAppName;
        this.mContentAppLogoNameFromAsset = builder.mNestedContentAppLogoNameFromAsset;
        this.mIsWeChatVisible = builder.mIsNestedWeChatVisible;
        this.mIsQQVisible = builder.mIsNestedQQVisible;
        this.mIsWeiboVisible = builder.mIsNestedWeiboVisible;
        this.mIsHuaWeiVisible = builder.mIsNestedHuaWeiVisible;
        this.mSource = builder.mNestedSource;
        this.mIsInternationalization = builder.mIsNestedInternationalization;
        this.mIsMobileRegisterGiveGifts = builder.mIsNestedMobileRegisterGiveGifts;
        this.mDisableLoginBackButton = builder.mDisableLoginBackButton;
        this.mUserDomain = builder.mUserDomain;
        this.mBusinessDomain = builder.mBusinessDomain;
        this.mShowSavePwd = builder.mShowSavePwd;
        this.mStatusBarColor = builder.mStatusBarColor;
        this.mIsSetStatusBarDarkMode = builder.mIsSetStatusBarDarkMode;
        this.mNavigationBarColor = builder.mNavigationBarColor;
        this.mIsSetNavigationBarDarkMode = builder.mIsSetNavigationBarDarkMode;
        this.mIsX5Enable = builder.mIsX5Enable;
    }

    public boolean isRegisterSkipInterest() {
        return mIsRegisterSkipInterest;
    }

    public boolean isTrial() {
        return mIsTrial;
    }

    public boolean isShowCloseButton() {
        return mIsShowCloseButton;
    }

    public boolean isSavePassword() {
        return mIsSavePassword;
    }

    public boolean isMailRegisterDisabled() {
        return mIsMailRegisterDisabled;
    }

    public boolean isSupportFullScreen() {
        return mIsSupportFullScreen;
    }

    /**
     * Null when the builder never called setContentAppName, since that builder field has no
     * initializer.
     */
    public String getContentAppName() {
        return mContentAppName;
    }

    public String getContentAppLogoNameFromAsset() {
        return mContentAppLogoNameFromAsset;
    }

    /**
     * Kept beside isWeChatVisible and computed as its exact inverse from the same field, so the
     * two can never disagree.
     */
    public @Deprecated
    boolean isHideWeChat() {
        return false == mIsWeChatVisible;
    }

    public boolean isWeChatVisible() {
        return mIsWeChatVisible;
    }

    public boolean isQQVisible() {
        return mIsQQVisible;
    }

    public boolean isHuaWeiVisible() {
        return mIsHuaWeiVisible;
    }

    public boolean isWeiboVisible() {
        return mIsWeiboVisible;
    }

    /**
     * Holds only what setSource or the copied option supplied, and is null otherwise; this class
     * never reads AccountRunTime's register source.
     */
    public String getSource() {
        return mSource;
    }

    public boolean isInternationalization() {
        return this.mIsInternationalization;
    }

    public boolean isMobileRegisterGiveGifts() {
        return this.mIsMobileRegisterGiveGifts;
    }

    public boolean isDisableLoginBackButton() {
        return this.mDisableLoginBackButton;
    }

    /**
     * A separate flag from isSavePassword, set only through setShowSavePwd, so the two can hold
     * different values.
     */
    public boolean isShowSavePwd() {
        return this.mShowSavePwd;
    }

    public String getUserDomain() {
        return this.mUserDomain;
    }

    public String getBusinessDomain() {
        return this.mBusinessDomain;
    }

    /**
     * The builder's parsed default unless setStatusBarColor replaced it with another color int.
     */
    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    public boolean isSetStatusBarDarkMode() {
        return mIsSetStatusBarDarkMode;
    }

    /**
     * 0 unless setNavigationBarColor was called, because that is the builder's initializer.
     */
    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    public boolean isSetNavigationBarDarkMode() {
        return mIsSetNavigationBarDarkMode;
    }

    public boolean isX5Enable() {
        return mIsX5Enable;
    }

    /**
     * Mutable collector for AccountOption values. Each setter overwrites one field and returns
     * this so calls can chain, and the last call to a given setter wins.
     */
    public static class AccountOptionBuilder {

        /**
         * Used when setUserDomain or setBusinessDomain is never called; the copy constructor
         * replaces them with the source option's values, null included.
         */
        private static final String DEFAULT_USER_DOMAIN = "hj";
        private static final String DEFAULT_BUSINESS_DOMAIN = "apd_huxue";

        /**
         * Booleans declared here without an initializer start false and Strings start null, so a
         * fresh builder produces those values unless a setter runs.
         */
        private boolean mIsNestedRegisterSkipInterest;
        private boolean mIsNestedTrial;
        private boolean mIsNestedShowCloseButton;
        private boolean mIsNestedSavePassword;
        private boolean mIsNestedMailRegisterDisabled;
        private boolean mNestedIsSupportFullScreen;
        private String mNestedContentAppName;
        private String mNestedContentAppLogoNameFromAsset;
        private boolean mIsNestedWeChatVisible;
        private boolean mIsNestedQQVisible;
        private String mNestedSource;
        private boolean mIsNestedWeiboVisible;
        /**
         * Unlike mIsNestedWeChatVisible, mIsNestedQQVisible and mIsNestedWeiboVisible, which start
         * false, this flag starts true, so a no-argument builder yields true until
         * setHuaWeiVisibility(false) is called.
         */
        private boolean mIsNestedHuaWeiVisible = true;
        private boolean mIsNestedInternationalization;
        private boolean mIsNestedMobileRegisterGiveGifts;
        private boolean mDisableLoginBackButton;
        private boolean mShowSavePwd;
        private String mUserDomain = DEFAULT_USER_DOMAIN;
        private String mBusinessDomain = DEFAULT_BUSINESS_DOMAIN;
        /**
         * Parsed into a color int once for each builder created; setStatusBarColor takes an int
         * like the one Color.parseColor returns, not a string.
         */
        public int mStatusBarColor = Color.parseColor("#F6F6F6");
        /**
         * Both dark-mode flags start true and the navigation bar color starts at 0, and these are
         * the built values unless a setter changes them.
         */
        private boolean mIsSetStatusBarDarkMode = true;
        private int mNavigationBarColor = 0;
        private boolean mIsSetNavigationBarDarkMode = true;
        private boolean mIsX5Enable = false;

        /**
         * Leaves every field at its initializer: null content name, logo and source, the two
         * default domains, and false for every flag except the HuaWei visibility and both
         * dark-mode flags.
         */
        public AccountOptionBuilder() {

        }

        /**
         * Copies all 24 values of an existing option and so replaces every initializer default;
         * build() with no setter calls then yields a new option with the same values. The
         * argument's fields are read directly, so it must not be null.
         */
        public AccountOptionBuilder(AccountOption options) {
            this.mIsNestedRegisterSkipInterest = options.mIsRegisterSkipInterest;
            this.mIsNestedTrial = options.mIsTrial;
            this.mIsNestedShowCloseButton = options.mIsShowCloseButton;
            this.mIsNestedSavePassword = options.mIsSavePassword;
            this.mIsNestedMailRegisterDisabled = options.mIsMailRegisterDisabled;
            this.mNestedIsSupportFullScreen = options.mIsSupportFullScreen;
            this.mNestedContentAppName = options.mContentAppName;
            this.mNestedContentAppLogoNameFromAsset = options.getContentAppLogoNameFromAsset();
            this.mIsNestedWeChatVisible = options.mIsWeChatVisible;
            this.mIsNestedQQVisible = options.mIsQQVisible;
            this.mNestedSource = options.mSource;
            this.mIsNestedWeiboVisible = options.mIsWeiboVisible;
            this.mIsNestedHuaWeiVisible = options.mIsHuaWeiVisible;
            this.mIsNestedInternationalization = options.mIsInternationalization;
            this.mIsNestedMobileRegisterGiveGifts = options.mIsMobileRegisterGiveGifts;
            this.mDisableLoginBackButton = options.mDisableLoginBackButton;
            this.mUserDomain = options.mUserDomain;
            this.mBusinessDomain = options.mBusinessDomain;
            this.mShowSavePwd = options.mShowSavePwd;
            this.mStatusBarColor = options.mStatusBarColor;
            this.mIsSetStatusBarDarkMode = options.mIsSetStatusBarDarkMode;
            this.mNavigationBarColor = options.mNavigationBarColor;
            this.mIsSetNavigationBarDarkMode = options.mIsSetNavigationBarDarkMode;
            this.mIsX5Enable = options.mIsX5Enable;
        }

        /**
         * Like every setter below, stores its argument without any check and returns this; calling
         * it again overwrites the earlier value.
         */
        public AccountOptionBuilder setRegisterSkipInterest(boolean isRegisterSkipInterest) {
            this.mIsNestedRegisterSkipInterest = isRegisterSkipInterest;
            return this;
        }

        public AccountOptionBuilder setTrial(boolean isTrial) {
            this.mIsNestedTrial = isTrial;
            return this;
        }

        public AccountOptionBuilder setShowCloseButton(boolean showCloseButton) {
            this.mIsNestedShowCloseButton = showCloseButton;
            return this;
        }

        public AccountOptionBuilder setSavePassword(boolean savePassword) {
            this.mIsNestedSavePassword = savePassword;
            return this;
        }

        public AccountOptionBuilder setDisableLoginBackButton(boolean disableLoginBackButton) {
            this.mDisableLoginBackButton = disableLoginBackButton;
            return this;
        }

        public AccountOptionBuilder setMailRegisterDisabled(boolean shouldMailRegisterDisable) {
            this.mIsNestedMailRegisterDisabled = shouldMailRegisterDisable;
            return this;
        }

        public AccountOptionBuilder setIsSupportFullScreen(boolean isSupportFullScreen) {
            this.mNestedIsSupportFullScreen = isSupportFullScreen;
            return this;
        }

        public AccountOptionBuilder setContentAppName(String contentAppName) {
            this.mNestedContentAppName = contentAppName;
            return this;
        }

        public AccountOptionBuilder setContentAppLogoNameFromAsset(String logoName) {
            this.mNestedContentAppLogoNameFromAsset = logoName;
            return this;
        }

        /**
         * Inverts its argument, so setHideWeChat(true) stores visibility false. It writes the same
         * field as setWeChatVisibility, so whichever of the two is called last decides the result.
         */
        public @Deprecated
        AccountOptionBuilder setHideWeChat(boolean hideWeChat) {
            this.mIsNestedWeChatVisible = false == hideWeChat;
            return this;
        }

        public AccountOptionBuilder setWeChatVisibility(boolean iswechatvisible) {
            this.mIsNestedWeChatVisible = iswechatvisible;
            return this;
        }

        public AccountOptionBuilder setQQVisibility(boolean isqqvisible) {
            this.mIsNestedQQVisible = isqqvisible;
            return this;
        }

        public AccountOptionBuilder setWeiboVisibility(boolean isweibovisible) {
            this.mIsNestedWeiboVisible = isweibovisible;
            return this;
        }

        public AccountOptionBuilder setHuaWeiVisibility(boolean ishuaweivisible) {
            this.mIsNestedHuaWeiVisible = ishuaweivisible;
            return this;
        }

        public AccountOptionBuilder setSource(String source) {
            this.mNestedSource = source;
            return this;
        }

        public AccountOptionBuilder setInternationalization(boolean isInternationalization) {
            this.mIsNestedInternationalization = isInternationalization;
            return this;
        }

        public AccountOptionBuilder setIsMobileRegisterGiveGifts(boolean isMobileRegisterGiveGifts) {
            this.mIsNestedMobileRegisterGiveGifts = isMobileRegisterGiveGifts;
            return this;
        }

        /**
         * Null or empty input is stored as given and replaces DEFAULT_USER_DOMAIN; nothing falls
         * back to the default afterwards.
         */
        public AccountOptionBuilder setUserDomain(String userDomain) {
            this.mUserDomain = userDomain;
            return this;
        }

        /**
         * Same rule as setUserDomain: the argument replaces DEFAULT_BUSINESS_DOMAIN as is, even
         * when null.
         */
        public AccountOptionBuilder setBusinessDomain(String businessDomain) {
            this.mBusinessDomain = businessDomain;
            return this;
        }

        public AccountOptionBuilder setShowSavePwd(boolean isShowSavePwd) {
            this.mShowSavePwd = isShowSavePwd;
            return this;
        }

        public AccountOptionBuilder setStatusBarColor(int statusBarColor) {
            this.mStatusBarColor = statusBarColor;
            return this;
        }

        public AccountOptionBuilder setStatusBarDarkMode(boolean isSetStatusBarDarkMode) {
            this.mIsSetStatusBarDarkMode = isSetStatusBarDarkMode;
            return this;
        }

        public AccountOptionBuilder setNavigationBarColor(int navigationBarColor) {
            this.mNavigationBarColor = navigationBarColor;
            return this;
        }

        public AccountOptionBuilder setNavigationBarDarkMode(boolean isSetNavigationBarDarkMode) {
            this.mIsSetNavigationBarDarkMode = isSetNavigationBarDarkMode;
            return this;
        }

        public AccountOptionBuilder setX5Enable(boolean isX5Enable) {
            this.mIsX5Enable = isX5Enable;
            return this;
        }

        /**
         * Creates a new, separate AccountOption from the current field values on each call, and
         * the builder stays usable afterwards.
         */
        public AccountOption build() {
            return new AccountOption(this);
        }
    }
}
