/*
 * Connects a login web page to native account services through WebView JavaScript methods. Each
 * public method parses the page's JSON params, does its work, then sends a JSONUtil response
 * (status 0 for success, -1 for failure) to callJSMethod under the page's callback name. The page
 * first calls account_getEnvironment to learn its settings. It then runs a social bind through
 * account_getSocialInfo or its own form, and finally calls account_loginSuccess, which turns the
 * auth cookie into a UserInfo, lets an optional SDK listener approve it on the main thread,
 * replies to the page and only then records the login in AccountManager. Shared state is mContext,
 * mCookie (held across a social bind) and mLastRunTime (which throttles repeated social requests).
 */
package com.quavivik.account.html5;

import org.jetbrains.annotations.NotNull;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountRunTime;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.UploadAvatarBindCallback;
import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.account.api.model.OpenNewBrowserData;
import com.quavivik.account.api.model.OpenNewBrowserDataProcessor;
import com.quavivik.account.api.model.ThirdPartInfo;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.bi.AccountBIErrorCodeHelper;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.hjauth.HJOAuthManager;
import com.quavivik.account.hjauth.HJOAuthOpenInfo;
import com.quavivik.account.hjauth.IHJAuthCallback;
import com.quavivik.account.html5.model.LoginSuccessResult;
import com.quavivik.account.html5.model.SocialInfo;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.utils.AppUtils;
import com.quavivik.account.utils.RalnoTorLoginType;
import com.quavivik.account.utils.UserCountryUtils;
import com.quavivik.account.view.BaseUploadAvatarBottomSheet;
import com.quavivik.account.view.LoginLoadingDialog;
import com.quavivik.account.view.UploadAvatarBottomSheet;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.api.HJUploadResourceMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AppConfig6;
import app.core.CipherHolder;
import app.core.JsonUtils3;
import app.core.Logger;
import app.core.HJAPICallback;
import app.core.StatisticsManager;
import app.core.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mJSCallback, callJSMethod, runJSEvent and directlyCloseWindow's override target
 * navigator_closeWindow are not declared in this class, so they come from WebBrowserJSEvent; every
 * response below is routed through callJSMethod with mJSCallback.
 */
public class LoginJSEvent extends WebBrowserJSEvent {

    /**
     * Response key for the login source, taken from the temporary option when one exists and from
     * the SDK-wide option otherwise.
     */
    public static final String ENTRY = "entry";

    /**
     * 微信包名
     */
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    /**
     * 微博包名
     */
    public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";

    /**
     * 正式站域名
     */
    private static final String DAMAIN_RELEASE = "pass.quavivik.com";
    /**
     * URL head sent to the page under api_sld when the environment is neither beta nor alpha;
     * getHttpPassUrlHead picks between this and the two heads below.
     */
    private static final String HTTP_PASS_URL_HEAD_RELEASE = "https://pass";
    /**
     * 公测
     */
    private static final String DAMAIN_BETA = "yzpass.quavivik.com";
    /**
     * Head returned for the beta environment; it pairs with DAMAIN_BETA, which getDomain uses for
     * cookies.
     */
    private static final String HTTP_PASS_URL_HEAD_BETA = "https://yzpass";
    /**
     * 测试站域名
     */
    private static final String DAMAIN_ALPHA = "qapass.quavivik.com";
    /**
     * Head returned for the alpha environment; it pairs with DAMAIN_ALPHA.
     */
    private static final String HTTP_PASS_URL_HEAD_ALPHA = "https://qapass";


    /**
     * 禁用平台
     */
    private static final String DISABLED_PLATFORM = "disabled_platform";
    /**
     * 应用来源
     */
    private static final String SOURCE = "source";
    /**
     * passport集群
     */
    private static final String API_SLD = "api_sld";

    /**
     * Response key for the skip-interest flag; the stored fallback lives under the separate
     * preference key IS_SKIP_INTEREST.
     */
    private static final String SKIP_INTEREST = "skip_interest";

    /***
     * 是否支持试听
     */
    private static final String SUPPORT_TRIAL = "support_trial";
    /**
     * Preference key read only when no temporary option exists; its default there is true, so
     * trial login is offered unless a stored value says otherwise.
     */
    public static final String IS_SUPPORT_TRIAL = "is_support_trial";

    /**
     * 是否隐藏关闭按钮
     */
    private static final String HIDE_CLOSE_BTN = "hide_closebtn";
    /**
     * Preference fallback for the value sent under hide_closebtn; it defaults to false when
     * nothing is stored.
     */
    public static final String IS_SUPPORT_CLOSE_BUTTON = "is_support_close_button";

    public static final String IS_SUPPORT_FULL_SCREEN = "is_support_full_screen";

    /**
     * 是否禁用登录返回按钮
     */
    private static final String DISABLE_LOGIN_BACK_BUTTON = "disable_login_back_button";

    /**
     * 是否记住密码
     */
    private static final String SUPPORT_SAVEPWD = "support_savepwd";
    /**
     * Preference fallback for support_savepwd, default false; while it resolves to false, the
     * previous password is sent as an empty string.
     */
    public static final String IS_SUPPORT_SAVE_PASSWORD = "is_support_save_password";

    /**
     * Response key for a map holding the previous login's uid, username and (conditionally)
     * password.
     */
    private static final String PREVIOUS_USER_INFO = "previous_user_info";
    /**
     * 是否跳过注册的兴趣选择
     */
    public static final String IS_SKIP_INTEREST = "is_skip_interest";
    /**
     * 是否禁用邮箱注册
     */
    public static final String IS_MAIL_REGISTER_DISABLED = "is_mail_register_disabled";
    /**
     * 是否禁用微博注册
     */
    public static final String IS_WEIBO_REGISTER_DISABLED = "is_weibo_register_disabled";
    /**
     * 是否禁用微信注册
     */
    public static final String IS_WEIXIN_REGISTER_DISABLED = "is_weixin_register_disabled";
    /**
     * 是否禁用QQ注册
     */
    public static final String IS_QQ_REGISTER_DISABLED = "is_qq_register_disabled";

    /**
     * 是否手机注册送礼包
     */
    public static final String MOBILE_REGISTER_GIVE_GIFTS = "mobile_register_give_gifts";


    /**
     * This key, USERNAME and PASSWORD below name the entries of the previous-user map; USERNAME is
     * also the only extra field in the login-success reply.
     */
    private static final String UID = "uid";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    /**
     * Key for the platform name in the social login reply, and for the platform recorded in BI
     * transfer data.
     */
    private static final String PLATFORM = "platform";

    /**
     * This key and the ones through AVATAR make up the extra fields of callJSOfLoginInfo's reply.
     */
    private static final String APP_ID = "app_id";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRE_IN = "expire_in";
    private static final String OPEN_ID = "open_id";
    private static final String NICK = "nick";
    private static final String AVATAR = "avatar";

    /**
     * Same text as ACCESS_TOKEN but kept separate, because this group only shapes the account_info
     * reply.
     */
    private static final String ACCOUNT_INFO_ACCESS_TOKEN = "access_token";
    private static final String ACCOUNT_INFO_USER_ID = "user_id";
    private static final String ACCOUNT_INFO_IS_TRIAL = "is_trial";

    /**
     * This key, WECHAT and WEIBO are matched against SocialInfo.getPlatform, passed to
     * AppUtils.isPlatformEnable, and written into the disabled-platform list.
     */
    public static final String QQ = "qq";
    public static final String WECHAT = "wechat";
    public static final String WEIBO = "weibo";

    /**
     * Response key for the mail-register flag, whose preference fallback defaults to true
     * (disabled).
     */
    private static final String MAIL_REGISTER_DISABLED = "mail_register_disabled";

    /**
     * 包含的应用信息，如果有的话
     */
    private static final String CONTENT_APP_INFO = "content_app_info";
    /**
     * Key for the generated image id in content_app_info; NAME below holds the display name.
     */
    private static final String ICON_LOCAL_ID = "icon_local_id";
    private static final String NAME = "name";

    /**
     * Wall-clock time of the last accepted account_getSocialInfo call. A call within INTERVAL_TIME
     * of it is dropped; for example, if one is accepted at t=1000 ms, a call at 1300 is ignored
     * (300 < 500) and one at 1500 is accepted.
     */
    private long mLastRunTime = 0;

    private static final String LOGIN_KEY = "login";
    private static final String ACTION_KEY = "action";

    /**
     * 图片所在的路径
     */
    public static final String FILE_ANDROID_ASSET = "file:///android_asset/";
    /**
     * Prefix of the local image id: the encoded asset URI is appended, and the pair is registered
     * in HJUploadResourceMap so the page only receives the id.
     */
    public static final String HJLOCALRESOURCE_IMAGEID = "hjlocalresource://imageid";

    /**
     * Cookie string of the current environment's domain, read just before a social bind starts and
     * written back by saveCookies on success. If CookieManager reports no cookies, the value from
     * an earlier call is kept.
     */
    private String mCookie;

    /**
     * This key and USER_DOMAIN are filled straight from the SDK-wide option's business and user
     * domains.
     */
    private static final String BUSINESS_DOMAIN = "businessDomain";
    private static final String USER_DOMAIN = "userDomain";

    /**
     * Response key whose value is the same disabled-platform string as disabled_platform, computed
     * a second time.
     */
    public static final String APP_UNINSTALLED = "app_uninstalled";

    /**
     * Key in account_chooseUploadAvatar's params that holds the auth cookie used to look up the
     * user.
     */
    private static final String CLUB_AUTH = "club_auth";

    /**
     * BI event name raised by uploadBI; ERROR_MODULE and ERROR_MODULE_CODE below label the
     * matching StatisticsManager record.
     */
    public static final String BI_HJ_ACCOUNT_API_CONVERT_USER_INFO = "hj_account_api_convert_user_info";
    private static final String ERROR_MODULE = "com.quavivik.account.h5";
    private static final int ERROR_MODULE_CODE = 110;

    public static final int MAX_RETRY_COUNT = 3;

    /**
     * 语言
     */
    public static final String LANGUAGE = "zh";

    /**
     *  国别
     */
    public static final String CN = "cn";

    /**
     * 时区
     */
    public static final String GMT8 = "gmt+08:00";

    /**
     * 获取环境配置
     */
    @JavascriptInterface
    public void account_getEnvironment(String params, String callback) {
        // Each setting below prefers this temporary option when it is non-null; otherwise it falls
        // back to the SDK-wide option or, for some flags, to stored preferences.
        AccountOption accountOption = AccountManager.instance().getTemporaryAccountOption();
        AccountOption option = HJAccountSDK.getInstance().getAccountOption();

        // These switches say whether each social platform is turned on; getDisabledPlatformString
        // combines them with app-installed checks.
        boolean enableWechat = AppUtils.isPlatformEnable(WECHAT);
        boolean enableQQ = AppUtils.isPlatformEnable(QQ);
        boolean enableWeibo = AppUtils.isPlatformEnable(WEIBO);

        // This flag comes only from the options, never from preferences, and is sent as
        // show_savepwd, separate from support_savepwd.
        boolean isShowSavePwd = accountOption != null ? accountOption.isShowSavePwd () : option.isShowSavePwd ();

        boolean disableLoginBackButton = accountOption != null ? accountOption.isDisableLoginBackButton () : option.isDisableLoginBackButton ();

        String disablePlatformStr = getDisabledPlatformString(enableWechat, enableQQ, enableWeibo);

        // Preferences are consulted only when there is no temporary option, with defaults of trial
        // true, save password false, skip interest false, close button false and mail register
        // disabled true.
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext());
        boolean isSupportTrial = accountOption != null ? accountOption.isTrial () : preferenceHelper.getBoolean(IS_SUPPORT_TRIAL, true);
        boolean isSupportSavePassword = accountOption != null ? accountOption.isSavePassword () : preferenceHelper.getBoolean(IS_SUPPORT_SAVE_PASSWORD, false);
        boolean isSkipInterest = accountOption != null ? accountOption.isRegisterSkipInterest () : preferenceHelper.getBoolean(IS_SKIP_INTEREST, false);

        boolean isSupportCloseButton = accountOption != null ? accountOption.isShowCloseButton () : preferenceHelper.getBoolean(IS_SUPPORT_CLOSE_BUTTON, false);

        boolean isMailRegisterDisabled = accountOption != null ? accountOption.isMailRegisterDisabled () : preferenceHelper.getBoolean (IS_MAIL_REGISTER_DISABLED, true);

        String entry = accountOption != null ? accountOption.getSource () : option.getSource ();

        ///////////////////////////////////////////////////////////////////////////
        //之前登录用户信息
        ///////////////////////////////////////////////////////////////////////////
        Map<String, String> previousUserInfoMap = new HashMap<>();
        // The previous user's id and name are always sent; the password is blanked unless
        // save-password support resolved to true.
        previousUserInfoMap.put(UID, AccountManager.instance().getPreviousUserID());
        previousUserInfoMap.put(USERNAME, AccountManager.instance().getPreviousUsername());
        previousUserInfoMap.put(PASSWORD,
                isSupportSavePassword ? AccountManager.instance().getPreviousPassword() : "");

        ///////////////////////////////////////////////////////////////////////////
        //用来存放包含的应用的信息，如果有的话
        ///////////////////////////////////////////////////////////////////////////
        Map<String, String> appInfoMap = new HashMap<>();
        // The app-info map stays empty when there is no SDK-wide option, so content_app_info is
        // then sent as an empty object.
        if (option != null) {
            String contentLogoTextName = option.getContentAppName ();
            String contentLogoImageAssetName = option.getContentAppLogoNameFromAsset();

            // Name and logo from the temporary option take priority over the SDK-wide ones.
            String targetContentLogoTextName = accountOption != null ? accountOption.getContentAppName () : contentLogoTextName;
            String targetContentLogoImageAssetName = accountOption != null ? accountOption.getContentAppLogoNameFromAsset() : contentLogoImageAssetName;
            String mAppLogoUri = FILE_ANDROID_ASSET + targetContentLogoImageAssetName;
            // The id is the fixed prefix plus the encoder's output for the URI; storing the
            // id-to-URI pair lets the page show a bundled image without being given a file path.
            String imageId = HJLOCALRESOURCE_IMAGEID + CipherHolder.encoder.encode(mAppLogoUri);
            HJUploadResourceMap.putData(imageId, mAppLogoUri);
            appInfoMap.put(ICON_LOCAL_ID, imageId);
            appInfoMap.put(NAME, targetContentLogoTextName);
        }

        // The gift flag follows the same temporary-option-first rule as the others.
        boolean isMobileRegisterGiveGifts = accountOption != null ? accountOption.isMobileRegisterGiveGifts() : option.isMobileRegisterGiveGifts();

        Logger.debug("DISABLED_PLATFORM: " + disablePlatformStr);
        // The environment reply always has status 0; disabled_platform and app_uninstalled carry
        // identical comma-joined strings.
        String response = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage(AppConfig6.getInstance().getContext().getString(R.string.request_success))
                .addExtraData(DISABLED_PLATFORM, disablePlatformStr)
                .addExtraData(SOURCE, AccountRunTime.instance().getAppSource())
                .addExtraData(API_SLD, getHttpPassUrlHead())
                .addExtraData(SKIP_INTEREST, isSkipInterest)
                .addExtraData(SUPPORT_TRIAL, isSupportTrial)
                .addExtraData(HIDE_CLOSE_BTN, isSupportCloseButton)
                .addExtraData(DISABLE_LOGIN_BACK_BUTTON, disableLoginBackButton)
                .addExtraData(SUPPORT_SAVEPWD, isSupportSavePassword)
                .addExtraData(PREVIOUS_USER_INFO, previousUserInfoMap)
                .addExtraData(MAIL_REGISTER_DISABLED, isMailRegisterDisabled)
                .addExtraData(CONTENT_APP_INFO, appInfoMap)
                .addExtraData(MOBILE_REGISTER_GIVE_GIFTS, isMobileRegisterGiveGifts)
                .addExtraData(ENTRY, entry)
                .addExtraData(APP_UNINSTALLED, getDisabledPlatformString(enableWechat, enableQQ, enableWeibo))
                .addExtraData(USER_DOMAIN, option.getUserDomain())
                .addExtraData(BUSINESS_DOMAIN, option.getBusinessDomain())
                .addExtraData("device_id", DeviceUtils.getDeviceID(AppConfig6.getInstance().getContext()))
                .addExtraData("show_savepwd", isShowSavePwd)
                .build();
        callJSMethod(mJSCallback, callback, response);
    }

    /**
     * Builds the comma-joined list of platform keys the page should hide. Wechat and weibo count
     * as disabled when switched off or when their app package isn't installed, while qq is
     * disabled only by its switch. A fixed extra key is always appended last, so the result is
     * never empty.
     */
    @NonNull
    private String getDisabledPlatformString(boolean enableWechat, boolean enableQQ, boolean enableWeibo) {
        String disableStr = "";
        boolean wechatAvailable = AppUtils.checkAppExists(mContext, WECHAT_PACKAGE_NAME);
        boolean weiboAvailable = AppUtils.checkAppExists(mContext, WEIBO_PACKAGE_NAME);
        // Installed but switched off still counts as disabled, because both conditions must hold
        // for a platform to be offered.
        wechatAvailable = wechatAvailable && enableWechat;
        weiboAvailable = weiboAvailable && enableWeibo;
        List<String> disabledPlatfrom = new ArrayList<>();
        if (!wechatAvailable) {
            disabledPlatfrom.add(WECHAT);
        }
        if (!weiboAvailable) {
            disabledPlatfrom.add(WEIBO);
        }
        if (!enableQQ) {
            disabledPlatfrom.add(QQ);
        }
        // Added unconditionally, so this key appears in the list for every caller.
        disabledPlatfrom.add("huawei");
        int size = disabledPlatfrom.size();
        // Joins with a comma only between entries (i < size - 1), so no comma trails; for example,
        // three entries a, b, c become a,b,c.
        for (int i = 0; i < size; i++) {
            String platform = disabledPlatfrom.get(i);
            disableStr += platform;
            if (i < size - 1) {
                disableStr += ",";
            }
        }

        Logger.debug("disabledPlatform: " + disableStr);
        return disableStr;
    }

    /**
     * 试听登录
     */
    @JavascriptInterface
    public void account_trialLogin(String params, String callback) {
        // Without a context there is no guest login and no reply to the page.
        if (mContext == null) {
            return;
        }

        // @JavascriptInterface methods run on a WebView background thread, so the guest login is
        // started from the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Logger.logTrialLogin();
                // On success the page gets a bare status 0; the resulting UserInfoResult is not
                // passed back to it.
                AccountManager.instance().loginGuestAccount(mContext, new HJAPICallback<UserInfoResult>() {
                    @Override
                    public void onRequestSuccess(UserInfoResult result, int code) {
                        // The context may be gone by the time the request returns; in that case no
                        // reply is built.
                        if (mContext == null) {
                            return;
                        }
                        String response = JSONUtil.getInstance()
                                .addStatus(0)
                                .addMessage(mContext.getString(R.string.request_success))
                                .build();
                        callJSMethod(mJSCallback, callback, response);
                    }

                    @Override
                    public boolean onRequestFail(UserInfoResult result, int code) {
                        if (mContext == null) {
                            return true;
                        }
                        // The failure reply also carries an empty disabled_platform field.
                        String response = JSONUtil.getInstance()
                                .addStatus(-1)
                                .addMessage(mContext.getString(R.string.request_fail))
                                .addExtraData(DISABLED_PLATFORM, "")
                                .build();
                        callJSMethod(mJSCallback, callback, response);

                        return true;
                    }
                });
            }
        });
    }

    /**
     * Two steps: it resolves the auth cookie from params into a user id and access token, then
     * opens the upload sheet through the four-argument overload below.
     */
    @JavascriptInterface
    public void account_chooseUploadAvatar(String params, String callback) {
        // Without a context, neither the lookup nor any reply happens.
        if (mContext == null) {
            return;
        }
        String authCookie;
        try {
            // optString yields an empty string when club_auth is absent, and that empty cookie is
            // still sent to the lookup.
            authCookie = new JSONObject(params).optString(CLUB_AUTH);
        } catch (JSONException e) {
            //入参格式有问题时，不再执行后续流程
            return;
        }
        AccountAPI.requestUserInfoByAuthCookieVolley(authCookie, new APICallbackWithRequest<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int code) {
                super.onRequestSuccess(result, code);
                // Only a result that carries user info opens the sheet; the numeric user id is
                // turned into a string by concatenation.
                if (result != null && result.getUserInfo() != null) {
                    account_chooseUploadAvatar(mContext, result.getUserInfo().getUserId() + "", result.getUserInfo().getAccessToken(), callback);
                } else {
                    // A success response without user info is answered the same way as a network
                    // failure, with the remote-error text.
                    chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error), callback);
                }
            }

            @Override
            public boolean onRequestFail(UserInfoResult result, int code) {
                super.onRequestFail(result, code);
                chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error), callback);
                return true;
            }
        });

    }


    /**
     * Shows the avatar bottom sheet for the given user and token and wires every outcome to close
     * it. Upload success, upload error and image choice each reply to the page through
     * chooseImageJSCallback, while a cancel only closes the sheet and sends nothing. A null
     * context returns without showing anything.
     */
    public void account_chooseUploadAvatar(final Context context, final String userId, final String token, final String callback) {
        if (context == null) {
            return;
        }
        final UploadAvatarBottomSheet dialog = new UploadAvatarBottomSheet(context);
        dialog.setUserId(userId).setToken(token).setUploadAvatarBindCallback(new UploadAvatarBindCallback(context, userId, token) {
            @Override
            public void onUploadSuccess(String imageUrl) {
                super.onUploadSuccess(imageUrl);
                dialog.dismiss();
                // The uploaded image URL goes back as avatar_url with status 0.
                chooseImageJSCallback(true, imageUrl, callback);
            }

            @Override
            public void onSocialBindCancel() {
                super.onSocialBindCancel();
                // Cancel dismisses without calling back, so the page's callback is never answered
                // on this path.
                dialog.dismiss();
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                dialog.dismiss();
                // The error message becomes the message of a -1 reply.
                chooseImageJSCallback(false, message, callback);
            }
        }).setImageUploadListener(new BaseUploadAvatarBottomSheet.ImageUploadListener() {
            // succeed and imageUrl are passed through unchanged, so on failure imageUrl is what
            // the page sees as the message.
            @Override
            public void onChooseImage(boolean succeed, String imageUrl) {
                dialog.dismiss();
                chooseImageJSCallback(succeed, imageUrl, callback);
            }
        }).addContentView().refreshContent().show();

    }

    /**
     * The one string argument has two roles: it is avatar_url in a status 0 reply, or the message
     * of a status -1 reply.
     */
    private void chooseImageJSCallback(boolean succeed, String result, String callback) {
        String response;
        if (succeed) {
            response = JSONUtil.getInstance().addStatus(0)
                    .addMessage("success")
                    .addExtraData("avatar_url", result)
                    .build();
        } else {
            response = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage(result).build();
        }
        callJSMethod(mJSCallback, callback, response);
    }

    /**
     * Always answers with status 0. Outside China it sends is_in_china false and the country code
     * from UserCountryUtils; otherwise it sends true and a fixed CN.
     */
    @JavascriptInterface
    public void account_inChina(String params, String callback) {
        String response;
        if (UserCountryUtils.outChina(mContext)) {
            response = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("")
                    .addExtraData("is_in_china", false)
                    .addExtraData("country_code", UserCountryUtils.getCountryCode(mContext))
                    .build();
        } else {
            response = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("")
                    .addExtraData("is_in_china", true)
                    .addExtraData("country_code", "CN")
                    .build();
        }
        callJSMethod(mJSCallback, callback, response);
    }

    /**
     * 通过第三方获取登录信息
     */
    @JavascriptInterface
    public void account_getSocialInfo(String params, final String callback) {
        // Runs a native social bind for the platform named in params and replies with its tokens.
        // Requests without a context or inside the 500 ms throttle window return silently, with no
        // reply to the page.
        if (mContext == null) {
            return;
        }
        if (System.currentTimeMillis() - mLastRunTime < INTERVAL_TIME) {
            return;
        }
        // The timestamp is set before the bind starts, so a second tap during a slow bind is also
        // throttled, but only for 500 ms.
        mLastRunTime = System.currentTimeMillis();
        // Each of the three callback branches dismisses this loading dialog.
        LoginLoadingDialog.Instance().show(mContext);
        final CookieManager cookieManager = CookieManager.getInstance();
        // Captures the domain's cookie before the bind, so saveCookies can put it back after a
        // successful bind.
        if (cookieManager.hasCookies()) {
            mCookie = cookieManager.getCookie(getDomain());
        }

        final SocialBindService socialBindService = SocialBindService.getInstance();

        // The service is given the current context before any bind and cleared by every callback
        // branch once it finishes.
        socialBindService.registerContext(mContext);
        Logger.logInfo(params);
        // params must hold a platform field; its value selects the bind below.
        SocialInfo socialInfo = new Gson().fromJson(params, SocialInfo.class);
        String platform = socialInfo.getPlatform();
        SocialBindCallback socialBindCallback = new SocialBindCallback() {
            @Override
            public void onSocialBindSuccess(SocialLoginInfo socialLoginInfo) {
                LoginLoadingDialog.Instance().dismiss();
                // Cookies are restored before the reply, so the page's next request already has
                // them.
                saveCookies(mCookie);
                callJSOfLoginInfo(socialLoginInfo, callback);
                socialBindService.clear();
            }

            @Override
            public void onSocialBindCancel() {
                if (mContext == null) {
                    return;
                }
                LoginLoadingDialog.Instance().dismiss();
                String response = JSONUtil.getInstance()
                        .addStatus(-1)
                        .addMessage(mContext.getString(R.string.operation_already_cancel))
                        .build();
                callJSMethod(mJSCallback, callback, response);
                socialBindService.clear();
            }

            @Override
            public void onSocialBindFail(String cause) {
                if (mContext == null) {
                    return;
                }
                LoginLoadingDialog.Instance().dismiss();
                String response = JSONUtil.getInstance()
                        .addStatus(-1)
                        .addMessage(mContext.getString(R.string.operation_fail))
                        .build();
                callJSMethod(mJSCallback, callback, response);
                socialBindService.clear();
            }
        };
        // Dispatches by platform key. An unknown key shows a toast and goes through the fail
        // branch, so the dialog is dismissed and the page gets a -1 operation_fail reply.
        if (TextUtils.equals(platform, QQ)) {
            socialBindService.bindQQ(socialBindCallback);
        } else if (TextUtils.equals(platform, WECHAT)) {
            socialBindService.bindWeChat(socialBindCallback);
        } else if (TextUtils.equals(platform, WEIBO)) {
            socialBindService.bindWeibo(socialBindCallback);
        } else {
            if (mContext != null) {
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.no_platform, platform));
            }
            socialBindCallback.onSocialBindFail(platform);
        }
    }

    @JavascriptInterface
    public void account_openHJOAuth(String params, String callback) {
        // params supplies the platform and URL. When a code map arrives, every entry is copied
        // into the reply as a key/value extra with status 0; no failure reply is built here.
        final HJOAuthOpenInfo openInfo = new Gson().fromJson(params, HJOAuthOpenInfo.class);
        HJOAuthManager.INSTANCE.openHJOAuth(mContext, openInfo.getPlatform(), openInfo.getUrl(), new IHJAuthCallback() {
            @Override
            public void onGetHJAuthCode(@NotNull Map<String, String> codeInfo) {
                JSONUtil jsonUtil = JSONUtil.getInstance().addStatus(0);
                for (Map.Entry<String, String> entry : codeInfo.entrySet()) {
                    jsonUtil.addExtraData(entry.getKey(), entry.getValue());
                }
                JSEvent.callJSMethod(mJSCallback, callback, jsonUtil.build());
            }
        });
    }

    @JavascriptInterface
    public void oauth_sendCode(String params, String callback) {
        try {
            // Turns every top-level field of params into a string map for
            // HJOAuthManager.notifyHJOAuthCode. Android's getString converts non-string values, so
            // {"code":"x","n":1} gives code=x and n=1. Invalid JSON is only printed, and the page
            // gets no reply.
            JSONObject jsonObject = new JSONObject(params);

            Map<String, String> queryHeaderMap = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                queryHeaderMap.put(key, value);
            }

            HJOAuthManager.INSTANCE.notifyHJOAuthCode(queryHeaderMap);

            String response = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("success")
                    .build();
            callJSMethod(mJSCallback, callback, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the numeric platformValue to its name and app id through ThirdPartInfo, and adds the
     * app source, so the page can finish a third-party login itself.
     */
    private void callJSOfLoginInfo(SocialLoginInfo socialLoginInfo, String callback) {
        String response = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .addExtraData(PLATFORM, ThirdPartInfo.getPlatformName(socialLoginInfo.platformValue))
                .addExtraData(OPEN_ID, socialLoginInfo.openID)
                .addExtraData(ACCESS_TOKEN, socialLoginInfo.accessToken)
                .addExtraData(REFRESH_TOKEN, socialLoginInfo.refreshToken)
                .addExtraData(EXPIRE_IN, socialLoginInfo.expiresIn)
                .addExtraData(APP_ID, ThirdPartInfo.getAppID(AppConfig6.getInstance().getContext(), socialLoginInfo.platformValue))
                .addExtraData(SOURCE, AccountRunTime.instance().getAppSource())
                .addExtraData(AVATAR, socialLoginInfo.avatar)
                .addExtraData(NICK, socialLoginInfo.nick)
                .build();
        callJSMethod(mJSCallback, callback, response);
    }


    /**
     * 登陆成功通过cookie获取用户信息
     *
     * @param params 由H5传入的登录信息
     * @param callback 返回给H5的回调
     */
    @JavascriptInterface
    public void account_loginSuccess(final String params, final String callback) {
        // params holds the auth cookie, the platform (empty for an account login) and an optional
        // password; the cookie is exchanged for the user's info.
        LoginSuccessResult loginSuccessResult = new Gson().fromJson(params, LoginSuccessResult.class);
        // A one-element array lets the anonymous callback record the request URL in onRequestStart
        // and read it in later callbacks.
        final String[] mUrl = new String[1];
        AccountAPI.requestUserInfoByAuthCookieVolley(loginSuccessResult.getCookie(), new APICallbackWithRequest<UserInfoResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                mUrl[0] = getRequest().getUrl();
                // BI nodes are committed only when the request URL does not contain pass-cdn; the
                // same check guards the failure node.
                if (!mUrl[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                    errorCodeModel.setNodeName("cookieFromFrontend");
                    Map<String, String> transferData = new HashMap<>();
                    transferData.put(PLATFORM, loginSuccessResult.getPlatform());
                    errorCodeModel.setNetworkTransferData(new Gson().toJson(transferData));
                    errorCodeModel.setURL(getRequest().getUrl());
                    AccountBIErrorCodeHelper.getInstance().commit(errorCodeModel, getRequest().getCallback());
                }
            }

            @Override
            public void onRequestSuccess(UserInfoResult result, int code) {
                super.onRequestSuccess(result, code);
                // A response can arrive successfully yet carry a failing server code; that case is
                // sent to onRequestFail, so the page gets the failure reply.
                if (result.isSuccessCode(result.getCode())) {
                    // The previous user is remembered only for account logins (empty platform) by
                    // non-guest users. The password is overwritten only when the page sent one, so
                    // an earlier saved password otherwise survives.
                    if (TextUtils.isEmpty(loginSuccessResult.getPlatform()) && !result.getUserInfo().isGuest()) {
                        AccountManager.instance().putPreviousUserID(String.valueOf(result.getUserInfo().getUserId()));
                        AccountManager.instance().putPreviousUsername(result.getUserInfo().getUserName());
                        if (!TextUtils.isEmpty(loginSuccessResult.getPassword())) {
                            AccountManager.instance().putPreviousPassword(loginSuccessResult.getPassword());
                        }
                    }
                    // The page reply and the session login happen on the main thread inside
                    // onNormalLoginSuccess; the BI commit below runs right after posting.
                    onNormalLoginSuccess(result, loginSuccessResult.getPlatform(), callback, loginSuccessResult);
                    AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                    errorCodeModel.setNodeName("userInfoFromServer");
                    errorCodeModel.setNetworkTransferData(JsonUtils3.toJson(result));
                    errorCodeModel.setURL(mUrl[0]);
                    AccountBIErrorCodeHelper.getInstance().commit(errorCodeModel, getRequest().getCallback());
                } else {
                    onRequestFail(result, code);
                }

            }

            @Override
            public boolean onRequestFail(UserInfoResult result, int code) {
                super.onRequestFail(result, code);
                Logger.error("requestUserInfoByAuthCookie fail:" + code);
                // A null result gives an empty message, which callLoginFail then replaces with the
                // default failure string.
                String errorMsg = result != null ? result.getMessage() : "";
                // The timestamp passed is the wall-clock time at failure, not a duration.
                uploadBI(code, result, getRequest().getHeaders(), System.currentTimeMillis(), errorMsg);
                callLoginFail(result != null ? result.getMessage() : "", callback);
                if (!mUrl[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                    errorCodeModel.setNodeName("userInfoFromServer");
                    errorCodeModel.setNetworkTransferData(JsonUtils3.toJson(result));
                    errorCodeModel.setURL(mUrl[0]);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("httpCode", code);
                    hashMap.put("errorMessage", errorMsg);
                    // serverCode is the result's code, or an empty string when there is no result.
                    hashMap.put("serverCode", result != null ? result.getCode() : "");
                    hashMap.put("serverMessage", result != null ? result.getMessage() : "");
                    errorCodeModel.setErrorInfoMap(hashMap);
                    AccountBIErrorCodeHelper.getInstance().commit(errorCodeModel, getRequest().getCallback());
                }
                return true;
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
            }

            // Builds a flat string map of HTTP and server codes, a cookie presence marker and the
            // request headers, then reports it both as a BI event and as a key:value; record. Any
            // exception while building or sending is printed and swallowed, so a reporting problem
            // cannot interrupt the failure reply.
            private void uploadBI(int code, UserInfoResult result, Map<String, String> headers, long networkTime, String errorMsg) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("http_code", String.valueOf(code));
                    map.put("http_message", errorMsg);
                    // A missing result is reported with request_code -1.
                    map.put("request_code", String.valueOf(result != null ? result.getCode() : "-1"));
                    map.put("request_message", result != null ? result.getMessage() : "");
                    // The cookie value is never reported: it shows as *** when present and as
                    // empty otherwise.
                    map.put("cookie", TextUtils.isEmpty(loginSuccessResult.getCookie()) ? "" : "***");
                    map.put("network_time", String.valueOf(networkTime));

                    if (headers != null) {
                        map.putAll(headers);
                        // Access-Token is removed after the headers are merged, so the token
                        // header is left out of both reports.
                        map.remove("Access-Token");
                    }
                    // Entries follow HashMap order; a map with only http_code=500, for example,
                    // becomes http_code:500;.
                    StringBuilder sb = new StringBuilder();
                    for (String key : map.keySet()) {
                        sb.append(key).append(":").append(map.get(key)).append(";");
                    }
                    StatisticsManager.getInstance().onEvent(mContext, BI_HJ_ACCOUNT_API_CONVERT_USER_INFO, map);
                    StatisticsManager.getInstance().record(mContext.getClass().getName(), ERROR_MODULE, String.valueOf(ERROR_MODULE_CODE), sb.toString());
                    Logger.logInfo("错误码上报:" + mContext.getClass().getName() + ERROR_MODULE_CODE + ERROR_MODULE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 新窗口打开
     */
    @JavascriptInterface
    public void navigator_openNewBrowser(String params, String callback) {
        // The work is delegated to runJSEvent with an empty OpenNewBrowserData and its processor.
        OpenNewBrowserData data = new OpenNewBrowserData();
        runJSEvent(params, callback, data, new OpenNewBrowserDataProcessor());
    }

    /**
     * Posts to the main thread. If an SDK login-complete listener is set, it receives the user and
     * login type and decides the outcome: onSuccess forwards the UserInfo it hands back (possibly
     * different) to callLoginSuccess, while onFailure replies -1 with its message or a default.
     * Without a listener, the login succeeds directly.
     */
    private void onNormalLoginSuccess(final UserInfoResult userInfoResult, final String platform, final String callback, final LoginSuccessResult loginSuccessResult) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final UserInfo userInfo = userInfoResult.getUserInfo();
                Logger.logInfo(userInfoResult.getUserInfo().toString());

                if (HJAccountSDK.getInstance().getOnLoginCompleteListener() != null) {
                    // An empty platform means an account login; any non-empty platform counts as a
                    // third-party login.
                    RalnoTorLoginType loginType = TextUtils.isEmpty(platform) ? RalnoTorLoginType.ACCOUNT : RalnoTorLoginType.THIRD_PARTY;
                    HJAccountSDK.getInstance().getOnLoginCompleteListener().onSuccess(userInfo, loginType.value(), new HJAccountSDK.HandleLoginResultCallback() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            callLoginSuccess(userInfo, callback, loginSuccessResult);
                        }

                        @Override
                        public void onFailure(String msg) {
                            if (mContext == null) {
                                return;
                            }
                            String response = JSONUtil.getInstance()
                                    .addStatus(-1)
                                    .addMessage(TextUtils.isEmpty(msg) ? mContext.getString(R.string.get_user_info_fail) : msg)
                                    .build();
                            callJSMethod(mJSCallback, callback, response);
                        }
                    });
                } else {
                    callLoginSuccess(userInfo, callback, loginSuccessResult);
                }
            }
        });
    }

    /**
     * 登录失败回调
     */
    private void callLoginFail(final String msg, final String callback) {
        // With a listener set, the msg argument is ignored and the page's failure text comes from
        // the listener's onFailure. Its onSuccess does nothing, so the page gets no reply if the
        // listener takes that path. Without a listener, msg is used, and an empty msg falls back
        // to get_user_info_fail.
        if (mContext == null) {
            return;
        }
        if (HJAccountSDK.getInstance().getOnLoginCompleteListener() != null) {
            HJAccountSDK.getInstance().getOnLoginCompleteListener().onFailure(new HJAccountSDK.HandleLoginResultCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {

                }

                @Override
                public void onFailure(String message) {
                    if (mContext == null) {
                        return;
                    }
                    String response = JSONUtil.getInstance()
                            .addStatus(-1)
                            .addMessage(TextUtils.isEmpty(message) ? mContext.getString(R.string.get_user_info_fail) : message)
                            .build();
                    callJSMethod(mJSCallback, callback, response);
                }
            });

        } else {
            if (mContext == null) {
                return;
            }
            String response = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage(TextUtils.isEmpty(msg) ? mContext.getString(R.string.get_user_info_fail) : msg)
                    .build();
            callJSMethod(mJSCallback, callback, response);
        }
    }

    /**
     * 登录成功调取H5回调，返回用户名
     */
    private void callLoginSuccess(UserInfo userInfo, String callback, LoginSuccessResult result) {
        // Replies to the page with the username first, then starts the native session. An empty
        // platform logs in as an account user; otherwise ThirdPartInfo.getValue maps the platform
        // key for loginThirdParty.
        if (mContext == null) {
            return;
        }
        String response = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage(AppConfig6.getInstance().getContext().getString(R.string.login_success))
                .addExtraData(USERNAME, userInfo.getUserName())
                .build();


        callJSMethod(mJSCallback, callback, response);

        String platform = result.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            AccountManager.instance().loginQuavivik(mContext, userInfo);
        } else {
            AccountManager.instance().loginThirdParty(mContext, userInfo, ThirdPartInfo.getValue(platform));
        }
    }

    /**
     * 回调获取在 Pass SDK 中用户的 access_token 和 user_id
     */
    @JavascriptInterface
    public void account_info(String params, String callback) {
        // An empty token is sent as an empty string, and a user id of 0 is sent as an empty string
        // rather than 0; is_trial reflects whether the current user is a guest.
        String accessToken = AccountManager.instance().getUserInfo().getAccessToken();
        long userId = AccountManager.instance().getUserId();
        String response = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .addExtraData(ACCOUNT_INFO_ACCESS_TOKEN, TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addExtraData(ACCOUNT_INFO_USER_ID, userId == 0 ? "" : userId)
                .addExtraData(ACCOUNT_INFO_IS_TRIAL, AccountManager.instance().getUserInfo().isGuest())
                .build();
        callJSMethod(mJSCallback, callback, response);
    }

    /**
     * This overload, and the one-argument one below, pass null down to the three-argument form;
     * every form ignores its arguments.
     */
    @JavascriptInterface
    public void account_clearHistory() {
        account_clearHistory(null);
    }

    @JavascriptInterface
    public void account_clearHistory(String params) {
        account_clearHistory(null, params);
    }

    /**
     * 清空最近登录用户记录，不进行其他的逻辑处理
     */
    @JavascriptInterface
    public void account_clearHistory(String params, String callback) {
        // Only the stored previous-user history is cleared; no reply is sent to the page in any
        // overload.
        AccountManager.instance().clearPreviousUserInfoHistory();
    }

    /**
     * With a finish listener set, closing waits until the listener calls closeLoginWindow, which
     * clears the listener before finishing so it is not asked again. Without a listener, the
     * window closes at once.
     */
    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String params, String callback) {
        if (HJAccountSDK.getInstance().getOnLoginActivityFinishListener() != null) {
            HJAccountSDK.getInstance().getOnLoginActivityFinishListener().beforeCloseWindow(new HJAccountSDK.CloseWindowCallback() {
                @Override
                public void closeLoginWindow() {
                    HJAccountSDK.getInstance().setOnLoginActivityFinishListener(null);
                    directlyCloseWindow();
                }
            });
        } else {
            directlyCloseWindow();
        }
    }

    /**
     * 获取数据
     */
    @JavascriptInterface
    public void encryptedGet(String params, String callback) {
        // Expects params like {"key":"token"}, reads the preference ENCRYPTED_token, and returns
        // its decrypted value under the field token, or an empty string if nothing is stored. A
        // parse error, a missing key field or a decrypt error leads to a single -1 failed reply
        // instead.
        boolean isException = false;
        try {
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(params, JsonObject.class);
            String key = jsonObject.get("key").getAsString();
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext());
            String value = preferenceHelper.getString("ENCRYPTED_" + key, "");
            String response = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("success")
                    .addExtraData("encrypt", "true")
                    .addExtraData(key, TextUtils.isEmpty(value) ? "" : CipherHolder.cipher.decrypt(value))
                    .build();
            callJSMethod(mJSCallback, callback, response);
        } catch (Exception e) {
            e.printStackTrace();
            isException = true;
        }
        if (isException) {
            String response = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("failed")
                    .build();
            callJSMethod(mJSCallback, callback, response);
        }
    }

    /**
     * 加密存储
     */
    @JavascriptInterface
    public void encryptedSave(String params, String callback) {
        // Expects key and value. It encrypts the value and stores it under ENCRYPTED_ plus the
        // key, the same name encryptedGet reads. An empty key or value returns early with a -1
        // reply; exceptions are answered with a different -1 message after the try block.
        boolean isException = false;
        try {
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(params, JsonObject.class);
            String key = jsonObject.get("key").getAsString();
            String value = jsonObject.get("value").getAsString();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                String response = JSONUtil.getInstance()
                        .addStatus(-1)
                        .addMessage("failed, key is null or value is null.")
                        .build();
                callJSMethod(mJSCallback, callback, response);
                return;
            }
            value = CipherHolder.cipher.encrypt(value);
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext());
            preferenceHelper.putString("ENCRYPTED_" + key, value);
            String response = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("success")
                    .build();
            callJSMethod(mJSCallback, callback, response);
        } catch (Exception e) {
            e.printStackTrace();
            isException = true;
        }
        if (isException) {
            String response = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("failed, throw exception")
                    .build();
            callJSMethod(mJSCallback, callback, response);
        }
    }

    /**
     * Finishes the activity only when mContext is an Activity; otherwise it logs and leaves the
     * window open.
     */
    public void directlyCloseWindow() {
        if (mContext == null || !(mContext instanceof Activity)) {
            Logger.error("Context be null or not activity instance.");
            return;
        }
        ((Activity) mContext).finish();
    }


    /**
     * Beta and alpha map to their own heads; any other environment value falls through to the
     * release head.
     */
    private static String getHttpPassUrlHead() {
        HJEnvironment env = AccountRunTime.instance().getEnvironment();
        switch (env) {
            case ENV_BETA:
                return HTTP_PASS_URL_HEAD_BETA;

            case ENV_ALPHA:
                return HTTP_PASS_URL_HEAD_ALPHA;
        }
        return HTTP_PASS_URL_HEAD_RELEASE;
    }

    /**
     * Same environment mapping as getHttpPassUrlHead, but it returns the bare host used for
     * reading and writing cookies.
     */
    private static String getDomain() {
        HJEnvironment env = AccountRunTime.instance().getEnvironment();
        switch (env) {
            case ENV_BETA:
                return DAMAIN_BETA;

            case ENV_ALPHA:
                return DAMAIN_ALPHA;
        }
        return DAMAIN_RELEASE;
    }

    /**
     * Minimum gap in milliseconds between accepted account_getSocialInfo calls, checked against
     * mLastRunTime.
     */
    public static final int INTERVAL_TIME = 500;

    /**
     * Does nothing for a null or empty cookie string. CookieSyncManager.createInstance must run
     * before getInstance, which throws otherwise. The cookie is set for the current environment's
     * host, and sync then flushes it to storage.
     */
    private void saveCookies(String cookies) {
        if (!TextUtils.isEmpty(cookies)) {
            CookieSyncManager.createInstance(AppConfig6.getInstance().getContext());
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(getDomain(), cookies);
            CookieSyncManager.getInstance().sync();
        }
    }
}
