/*
 * Immutable set of visibility switches for the personal account page, built only through
 * MyAccountOptionBuilder. The builder starts with every item shown, then hides the secure-setting
 * entry and the real-name item unless the running app's package name is one of five fixed names.
 * Setter calls made afterwards override both of those defaults. build copies the builder's current
 * values into final fields, so later builder changes do not affect an option already built, and
 * the getters return those copies.
 */
package com.quavivik.account;

import app.core.AppConfig6;

/**
 * 个人中心界面配置类
 *
 */
public class MyAccountPageOption {
    /**
     * 是否显示头像
     */
    private final boolean mIsAvatarVisible;

    /**
     * 是否显示用户名
     */
    private final boolean mIsUserNameVisible;

    /**
     * 是否显示安全设置入口
     */
    private final boolean mIsSecureSettingVisible;

    /**
     * 是否显示退出登录
     */
    private final boolean mIsLogoutVisible;

    /**
     * 是否展示支付密码
     */
    private final boolean mIsPayPasswordVisible;

    /**
     * 是否展示实名认证
     */
    private final boolean mIsRealNameVisible;

    /**
     * Set from the builder's mIsNickNameVisible, which defaults to true.
     */
    private final boolean mIsNickNameVisible;  //展示昵称

    /**
     * Private, so instances come only from build; each field is copied once from the builder.
     */
    private MyAccountPageOption(MyAccountOptionBuilder option) {
        mIsAvatarVisible = option.mIsNestedAvatarVisible;
        mIsUserNameVisible = option.mIsNestedUserNameVisible;
        mIsSecureSettingVisible = option.mIsNestedSecureSettingVisible;
        mIsLogoutVisible = option.mIsNestedLogoutVisible;
        mIsPayPasswordVisible = option.mIsNestedPayPasswordVisible;
        mIsRealNameVisible = option.mIsNestedRealNameVisible;
        mIsNickNameVisible = option.mIsNickNameVisible;
    }

    public static class MyAccountOptionBuilder {
        /**
         * Every builder field starts as true here; the constructor then overwrites the
         * secure-setting and real-name fields.
         */
        private boolean mIsNestedAvatarVisible = true;

        private boolean mIsNestedUserNameVisible = true;

        private boolean mIsNestedSecureSettingVisible = true;

        private boolean mIsNestedLogoutVisible = true;

        private boolean mIsNestedPayPasswordVisible = true;

        private boolean mIsNestedRealNameVisible = true;

        private boolean mIsNickNameVisible = true;  //昵称是否展示


        public MyAccountOptionBuilder() {
            // Reads the package name from the AppConfig6 context, so that context must be set
            // before a builder is created.
            String packageName = AppConfig6.getInstance().getContext().getPackageName();
            // Matching is exact string equality on the whole name. Any other package, including a
            // listed name with an extra suffix, gets both items hidden.
            if (packageName.equals("com.quavivik.ralnotor") || packageName.equals("com.quavivik.hjclass") ||
                packageName.equals("com.hjwordgames") || packageName.equals("com.quavivik.dict") || packageName.equals("com.quavivik.normandy")) {
                mIsNestedSecureSettingVisible = true;
                mIsNestedRealNameVisible = true;
            } else {
                mIsNestedSecureSettingVisible = false;
                mIsNestedRealNameVisible = false;
            }
        }

        /**
         * 设置是否显示用户头像
         */
        public MyAccountOptionBuilder setAvatarVisible(boolean isAvatarVisible) {
            mIsNestedAvatarVisible = isAvatarVisible;
            return this;
        }

        /**
         * 设置是否显示用户名
         */
        public MyAccountOptionBuilder setUsernameVisible(boolean isUsernameVisible) {
            mIsNestedUserNameVisible = isUsernameVisible;
            return this;
        }

        /**
         * 请使用 {@link #setSecureSettingVisible(boolean)}
         *
         */
        @Deprecated
        public MyAccountOptionBuilder setPasswordVisible(boolean isPasswordVisible) {
            // Writes the same field as setSecureSettingVisible, so whichever of the two is called
            // last wins.
            mIsNestedSecureSettingVisible = isPasswordVisible;
            return this;
        }

        /**
         * 设置是否显示安全设置入口
         */
        public MyAccountOptionBuilder setSecureSettingVisible(boolean isSecureSettingVisible) {
            mIsNestedSecureSettingVisible = isSecureSettingVisible;
            return this;
        }

        /**
         * 设置是否显示登出按钮
         */
        public MyAccountOptionBuilder setLogoutVisible(boolean isLogoutVisible) {
            mIsNestedLogoutVisible = isLogoutVisible;
            return this;
        }

        /**
         * 设置是否显示支付密码
         */
        public MyAccountOptionBuilder setPayPasswordVisible(boolean isPayPasswordVisible) {
            mIsNestedPayPasswordVisible = isPayPasswordVisible;
            return this;
        }

        /**
         * 设置是否显示实名认证
         */
        public MyAccountOptionBuilder setRealNameVisible(boolean isRealNameVisible) {
            mIsNestedRealNameVisible = isRealNameVisible;
            return this;
        }

        /**
         * 设置是否显示 nickname
         */
        public MyAccountOptionBuilder setNickNameVisible(boolean isNickNameVisible) {
            mIsNickNameVisible = isNickNameVisible;
            return this;
        }

        /**
         * May be called repeatedly; each call snapshots the builder's values at that moment.
         */
        public MyAccountPageOption build() {
            return new MyAccountPageOption(this);
        }
    }

    public boolean isAvatarVisible() {
        return mIsAvatarVisible;
    }

    public boolean isUserNameVisible() {
        return mIsUserNameVisible;
    }

    @Deprecated
    public boolean isPasswordVisible() {
        // Returns the same field as isSecureSettingVisible.
        return mIsSecureSettingVisible;
    }

    public boolean isSecureSettingVisible() {
        return mIsSecureSettingVisible;
    }

    public boolean isLogoutVisible() {
        return mIsLogoutVisible;
    }

    public boolean isPayPasswordVisible() {
        return mIsPayPasswordVisible;
    }

    public boolean isRealNameVisible() {
        return mIsRealNameVisible;
    }

    public boolean isNickNameVisible() {
        return mIsNickNameVisible;
    }
}
