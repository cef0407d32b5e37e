/*
 * Keeps the account module's login key, login secret and register source in one eagerly created
 * singleton reached through instance(). While its cached value is null or empty, each getter looks
 * the value up from app metadata under the matching META_DATA_* key, using the module's context.
 * Each setter accepts only non-empty values, so a value set before the first get wins over
 * metadata, and a cached value can be replaced but never cleared. getAppSource joins the register
 * source with the channel from AppConfig6, and loadTheme hands theme loading to AccountTheme.
 */
package com.quavivik.account;

import android.app.Application;
import android.text.TextUtils;

import app.core.AppConfig6;
import app.core.AppInstallUtils;
import app.core.ModuleBase;

public class AccountRunTime extends ModuleBase {

    /** 读取的HJLoginKey。 */
    public static final String META_DATA_LOGIN_KEY = "HJ_LOGIN_KEY";

    /** 读取的HJ_LOGIN_SECRET。 */
    public static final String META_DATA_LOGIN_SECRET = "HJ_LOGIN_SECRET";

    /** 注册来源 */
    public static final String META_DATA_REGISTER_SOURCE = "HJ_REGISTER_SOURCE";

    /** event通知登陆成功（包括注册登陆）。 */
    public final static String ACTION_LOGIN_SUCCESS = "com.quavivik.account.ACTION_LOGIN_SUCCESS";
    /** event通知退出登陆成功。 */
    public final static String ACTION_LOGOUT_SUCCESS = "com.quavivik.account.ACTION_LOGOUT_SUCCESS";
    /** event通知保留试用信息。 */
    public final static String ACTION_KEEP_TRIAL = "com.quavivik.account.ACTION_KEEP_TRIAL";

    public final static int FIND_PWD_PHONE = 100;

    public final static int BIND_PHONE_NUM = 101;

    public final static int LOGIN_ACCOUNT = 102;

    public final static int REGISTER_ACCOUNT = 103;

    public static final int SMS_AUTHCODE_TYPE_REGISTER = 1000;
    public static final int SMS_AUTHCODE_TYPE_LOGIN = 1001;
    public static final int SMS_AUTHCODE_TYPE_MODIFY_PWD = 1002;
    public static final int SMS_AUTHCODE_TYPE_BIND_PHONE = 1004;
    public static final int SMS_AUTHCODE_TYPE_UNBIND_PHONE = 1005;

    /** 单例。 */
    private static AccountRunTime sInstance = new AccountRunTime();

    /** 单例。 */
    private AccountRunTime() {};

    /**
     * Cached values; each stays null until its getter finds metadata or its setter receives a
     * non-empty value.
     */
    private String mHJLoginKey;
    private String mHJLoginSecret;
    private String mHJRegisterSource;


    /**
     *  返回AccountRuntime单例。
     * @return 返回AccountRuntime单例。
     */
    public static AccountRunTime instance() {
        return sInstance;
    }

    /**
     * No work on load or unload: the getters fill the cached values lazily, and onUnload leaves
     * them in place.
     */
    @Override
    protected void onLoad(Application app) {
    }

    @Override
    protected void onUnload() {

    }

    /**
     * 返回该账户配置的LoginKey。
     * @return 配置的LoginKey。
     */
    public String getLoginKey() {
        // TextUtils.isEmpty treats null and "" alike, so when metadata has no entry, every call
        // repeats the lookup instead of caching a result.
        if (TextUtils.isEmpty(mHJLoginKey)) {
            mHJLoginKey = AppInstallUtils.getMetaData(getContext(), META_DATA_LOGIN_KEY);
        }

        return mHJLoginKey;
    }

    /**
     * 设置该账户配置的LoginKey。
     * @param loginKey 登录key
     */
    public void setLoginKey(String loginKey) {
        // Ignoring empty input means setLoginKey(null) or setLoginKey("") keeps the current key.
        if (!TextUtils.isEmpty(loginKey)) {
            mHJLoginKey = loginKey;
        }
    }

    /**
     * 返回该账户配置的LoginSecret。
     * @return 配置的LoginSecret。
     */
    public String getLoginSecret() {
        if (TextUtils.isEmpty(mHJLoginSecret)) {
            mHJLoginSecret = AppInstallUtils.getMetaData(getContext(), META_DATA_LOGIN_SECRET);
        }

        return mHJLoginSecret;
    }

    /**
     * 设置该账户配置的LoginSecret。
     * @param loginSecret 登录secret
     */
    public void setLoginSecret(String loginSecret) {
        if (!TextUtils.isEmpty(loginSecret)) {
            mHJLoginSecret = loginSecret;
        }
    }

    /**
     * 返回注册来源
     * @return 注册来源
     */
    public String getRegisterSource() {
        if (TextUtils.isEmpty(mHJRegisterSource)) {
            mHJRegisterSource = AppInstallUtils.getMetaData(getContext(), META_DATA_REGISTER_SOURCE);
        }
        return mHJRegisterSource;
    }

    /**
     * 设置注册来源
     * @param mHJRegisterSource 注册来源
     */
    public void setRegisterSource(String mHJRegisterSource) {
        // Same rule as the other setters: empty input is ignored. The parameter has the same name
        // as the field, so the assignment needs the explicit this.
        if (!TextUtils.isEmpty(mHJRegisterSource))
            this.mHJRegisterSource = mHJRegisterSource;
    }

    /**
     * 加载AccountModule的主题。
     * @param styleId 样式资源Id。
     */
    public void loadTheme(int styleId) {
        // AccountTheme stores the loaded values in static fields, so they apply to every later
        // reader in the process.
        AccountTheme.loadTheme(styleId);
    }

    /**
     * [注册来源]_[渠道号]
     * @return 注册来源
     */
    public String getAppSource() {
        // Example: register source "abc" and channel "xyz" give "abc_xyz". If no source is found,
        // Java string concatenation renders the null as "null", giving "null_xyz".
        return this.getRegisterSource() + "_" + AppConfig6.getInstance().getChannel();
    }
}
