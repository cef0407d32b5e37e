/*
 * Connects an in-app WebView login page to native account services. Each @JavascriptInterface
 * method takes a data string, usually JSON, and a JS callback name. It reads account options and
 * preferences, runs social binding or OAuth, fetches user info by auth cookie, or stores encrypted
 * values. Most methods answer by calling that callback with a JSONUtil payload, where status 0
 * means success and -1 means failure. The login path runs account_loginSuccess, then a
 * cookie-based user-info request, then onNormalLoginSuccess on the main thread, an optional SDK
 * listener, and callLoginSuccess, which answers JS and then logs in through AccountManager.
 * mContext and mJSCallback are inherited, while mLastRunTime and mCookie are per-instance state
 * used by account_getSocialInfo.
 */
package com.quavivik.account.html5;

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
import com.quavivik.account.view.X5UploadAvatarBottomSheet;
import com.quavivik.browser.X5WebBrowserJSEvent;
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
import java.util.Set;

import app.core.AppConfig6;
import app.core.CipherHolder;
import app.core.HJAPICallback;
import app.core.JsonUtils3;
import app.core.Logger;
import app.core.StatisticsManager;
import app.core.ToastUtil;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

public class X5LoginJSEvent extends X5WebBrowserJSEvent {

    /**
     * Module name and code passed to StatisticsManager.record when the cookie-to-user-info request
     * fails in account_loginSuccess.
     */
    private static final String ERROR_MODULE = "com.quavivik.account.h5";
    private static final int ERROR_MODULE_CODE = 110;

    /**
     * Key in the getEnvironment payload that carries a second copy of the disabled-platform
     * string, computed from the same three flags as DISABLED_PLATFORM.
     */
    public static final String APP_UNINSTALLED = "app_uninstalled";

    /**
     * Prefix joined to the content app's logo file name to build the asset path that is registered
     * under a local image id.
     */
    public static final String FILE_ANDROID_ASSET = "file:///android_asset/";
    public static final String HJLOCALRESOURCE_IMAGEID = "hjlocalresource://imageid";
    /**
     * Key for the entry source taken from the account option (temporary option first), distinct
     * from SOURCE, which carries the runtime app source.
     */
    public static final String ENTRY = "entry";

    /**
     * These platform names serve both as entries in the comma-separated disabled list and as the
     * values matched against SocialInfo.getPlatform in account_getSocialInfo.
     */
    public static final String WECHAT = "wechat";
    /**
     * Package names passed to AppUtils.checkAppExists; a platform is offered only when its app is
     * present and its platform flag is enabled.
     */
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    public static final String WEIBO = "weibo";
    public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";

    public static final String QQ = "qq";

    public static final String LANGUAGE = "zh";

    public static final String CN = "cn";

    public static final String GMT8 = "gmt+08:00";

    /**
     * Event id under which failure details of the cookie-to-user-info conversion are sent to
     * StatisticsManager.onEvent.
     */
    public static final String BI_HJ_ACCOUNT_API_CONVERT_USER_INFO = "hj_account_api_convert_user_info";

    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Minimum gap in milliseconds between two accepted account_getSocialInfo calls, because it is
     * compared with a System.currentTimeMillis difference.
     */
    public static final int INTERVAL_TIME = 500;

    private static final String ACTION_KEY = "action";
    private static final String LOGIN_KEY = "login";

    // h5页面需要
    private static final String DISABLED_PLATFORM = "disabled_platform";
    /**
     * Carries AccountRunTime's app source, both in the environment payload and in the social login
     * result.
     */
    private static final String SOURCE = "source";
    private static final String API_SLD = "api_sld";
    private static final String SKIP_INTEREST = "skip_interest";
    private static final String SUPPORT_TRIAL = "support_trial";
    private static final String SUPPORT_SAVEPWD = "support_savepwd";
    /**
     * The getEnvironment payload fills this key from isShowCloseButton, and
     * DISABLE_LOGIN_BACK_BUTTON from isDisableLoginBackButton.
     */
    private static final String HIDE_CLOSE_BTN = "hide_closebtn";
    private static final String DISABLE_LOGIN_BACK_BUTTON = "disable_login_back_button";
    /**
     * Key for a map of uid, username and password of the last account login; the password is blank
     * unless saving passwords is enabled.
     */
    private static final String PREVIOUS_USER_INFO = "previous_user_info";
    private static final String UID = "uid";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    /**
     * Field names of the social login result sent to the page by callJSOfLoginInfo.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRE_IN = "expire_in";
    private static final String AVATAR = "avatar";
    private static final String NICK = "nick";
    private static final String APP_ID = "app_id";
    private static final String PLATFORM = "platform";
    private static final String OPEN_ID = "open_id";
    /**
     * Both domain values come from the global AccountOption only, even when a temporary option
     * exists.
     */
    private static final String USER_DOMAIN = "userDomain";
    private static final String BUSINESS_DOMAIN = "businessDomain";
    private static final String NAME = "name";


    /**
     * Pass cookie domains, chosen by getDomain from the current environment; used to read cookies
     * before social binding and to write them back after.
     */
    private static final String DAMAIN_RELEASE = "pass.account.example";
    private static final String DAMAIN_ALPHA = "qapass.account.example";
    private static final String DAMAIN_BETA = "yzpass.account.example";

    /**
     * URL heads returned to the page as API_SLD, chosen by getHttpPassUrlHead with the same
     * environment mapping as the domains.
     */
    private static final String HTTP_PASS_URL_HEAD_RELEASE = "https://pass";
    private static final String HTTP_PASS_URL_HEAD_ALPHA = "https://qapass";
    private static final String HTTP_PASS_URL_HEAD_BETA = "https://yzpass";

    /**
     * Payload key for whether mail registration is disabled; the default is true when no temporary
     * option is set.
     */
    private static final String MAIL_REGISTER_DISABLED = "mail_register_disabled";

    /**
     * Payload key for a map holding the content app's name and the local image id of its logo.
     */
    private static final String CONTENT_APP_INFO = "content_app_info";
    private static final String ICON_LOCAL_ID = "icon_local_id";
    public static final String MOBILE_REGISTER_GIVE_GIFTS = "mobile_register_give_gifts";

    /**
     * Time of the last accepted account_getSocialInfo call, used for the INTERVAL_TIME debounce;
     * it starts at 0, so the first call always passes.
     */
    private long mLastRunTime = 0;
    /**
     * Pass-domain cookie captured at the start of a social bind and written back by saveCookies
     * when binding succeeds; it stays null when CookieManager holds no cookies.
     */
    private String mCookie;

    /**
     * Preference keys; getEnvironment reads trial, save-password, skip-interest, close-button and
     * mail-register flags from these when no temporary option is set.
     */
    public static final String IS_WEIXIN_REGISTER_DISABLED = "is_weixin_register_disabled";
    public static final String IS_WEIBO_REGISTER_DISABLED = "is_weibo_register_disabled";
    public static final String IS_QQ_REGISTER_DISABLED = "is_qq_register_disabled";
    public static final String IS_SKIP_INTEREST = "is_skip_interest";
    public static final String IS_SUPPORT_TRIAL = "is_support_trial";
    public static final String IS_SUPPORT_SAVE_PASSWORD = "is_support_save_password";
    public static final String IS_MAIL_REGISTER_DISABLED = "is_mail_register_disabled";
    public static final String IS_SUPPORT_CLOSE_BUTTON = "is_support_close_button";
    public static final String IS_SUPPORT_FULL_SCREEN = "is_support_full_screen";

    /**
     * Field names used by account_info; the access-token key has the same value as ACCESS_TOKEN.
     */
    private static final String ACCOUNT_INFO_ACCESS_TOKEN = "access_token";
    private static final String ACCOUNT_INFO_IS_TRIAL = "is_trial";
    private static final String ACCOUNT_INFO_USER_ID = "user_id";


    /**
     * JSON field in account_chooseUploadAvatar's data holding the auth cookie used to look up the
     * user before the upload sheet opens.
     */
    private static final String CLUB_AUTH = "club_auth";

    /**
     * Builds the login page's configuration and returns it through the callback with status 0.
     * Most flags come from AccountManager's temporary option when one exists. Otherwise a few come
     * from the global AccountOption and the rest from preferences with fixed defaults. It also
     * includes the previous user, the content app info, and the platform and device details. It
     * never reports failure.
     */
    @JavascriptInterface
    public void account_getEnvironment(String data, final String callback) {
        // A non-null temporary option overrides every per-flag source below, including values that
        // would otherwise come from preferences.
        AccountOption temporaryOption = AccountManager.instance().getTemporaryAccountOption();
        AccountOption option = HJAccountSDK.getInstance().getAccountOption();
        boolean weixinInstalled = AppUtils.isPlatformEnable(WECHAT);
        boolean qqInstalled = AppUtils.isPlatformEnable(QQ);
        boolean weiboInstalled = AppUtils.isPlatformEnable(WEIBO);

        boolean isSupportSavePassword;
        boolean isSupportHideCloseButton;
        // show_savepwd takes its value from isShowSavePwd, while SUPPORT_SAVEPWD, further down,
        // comes from isSavePassword or a preference; they are separate flags.
        if (temporaryOption != null) {
            isSupportSavePassword = temporaryOption.isShowSavePwd();
            isSupportHideCloseButton = temporaryOption.isDisableLoginBackButton();
        } else {
            isSupportSavePassword = option.isShowSavePwd();
            isSupportHideCloseButton = option.isDisableLoginBackButton();
        }

        // Install checks look both at the platform flag and at whether the app package is present.
        String disabledPlatform = getDisabledPlatformString(weixinInstalled, qqInstalled, weiboInstalled);

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext());

        boolean isSupportTrial;
        if (temporaryOption != null) {
            isSupportTrial = temporaryOption.isTrial();
        } else {
            // Preference defaults when no temporary option exists: trial true, save password
            // false, skip interest false, close button false, mail register disabled true.
            isSupportTrial = preferenceHelper.getBoolean(IS_SUPPORT_TRIAL, true);
        }

        boolean isSupportSavePass;
        if (temporaryOption != null) {
            isSupportSavePass = temporaryOption.isSavePassword();
        } else {
            isSupportSavePass = preferenceHelper.getBoolean(IS_SUPPORT_SAVE_PASSWORD, false);
        }

        boolean isSkipInterest;
        if (temporaryOption != null) {
            isSkipInterest = temporaryOption.isRegisterSkipInterest();
        } else {
            isSkipInterest = preferenceHelper.getBoolean(IS_SKIP_INTEREST, false);
        }

        boolean isShowCloseButton;
        if (temporaryOption != null) {
            isShowCloseButton = temporaryOption.isShowCloseButton();
        } else {
            isShowCloseButton = preferenceHelper.getBoolean(IS_SUPPORT_CLOSE_BUTTON, false);
        }

        boolean isMailRegisterDisabled;
        if (temporaryOption != null) {
            isMailRegisterDisabled = temporaryOption.isMailRegisterDisabled();
        } else {
            isMailRegisterDisabled = preferenceHelper.getBoolean(IS_MAIL_REGISTER_DISABLED, true);
        }

        String source;
        if (temporaryOption != null) {
            source = temporaryOption.getSource();
        } else {
            source = option.getSource();
        }

        // The previous user id and username are always sent; the stored password is sent only when
        // saving passwords is supported, and an empty string is sent otherwise.
        String previousUserId = AccountManager.instance().getPreviousUserID();
        String previousUsername = AccountManager.instance().getPreviousUsername();
        String previousPassword;

        if (isSupportSavePass) {
            previousPassword = AccountManager.instance().getPreviousPassword();
        } else {
            previousPassword = "";
        }

        Map<String, String> historyUserInfo = new HashMap<>();
        historyUserInfo.put(UID, previousUserId);
        historyUserInfo.put(USERNAME, previousUsername);
        historyUserInfo.put(PASSWORD, previousPassword);

        String appName = "";
        String iconLocalId = "";
        Map<String, Object> contentAppInfo = new HashMap<>();
        // The content app info map stays empty when there is no global option; temporary option
        // values replace the global name and logo when both exist.
        if (null != option) {
            appName = option.getContentAppName();
            String iconFileName = option.getContentAppLogoNameFromAsset();
            String iconPath = "";

            if (null != temporaryOption) {
                appName = temporaryOption.getContentAppName();
                iconFileName = temporaryOption.getContentAppLogoNameFromAsset();
            }

            // Example: logo file "logo.png" gives FILE_ANDROID_ASSET plus "logo.png" as the path,
            // and the id is HJLOCALRESOURCE_IMAGEID followed by that path encoded by
            // CipherHolder.Encoder.
            iconPath = FILE_ANDROID_ASSET + iconFileName;
            iconLocalId = HJLOCALRESOURCE_IMAGEID + CipherHolder.Encoder.encode(iconPath);
            // Registering the id-to-path pair lets the page refer to the logo by iconLocalId
            // instead of a file path.
            HJUploadResourceMap.putData(iconLocalId, iconPath);

            contentAppInfo.put(ICON_LOCAL_ID, iconLocalId);
            contentAppInfo.put(NAME, appName);
        }

        boolean mobileRegisterGiveGifts;
        if (null != temporaryOption) {
            mobileRegisterGiveGifts = temporaryOption.isMobileRegisterGiveGifts();
        } else {
            mobileRegisterGiveGifts = option.isMobileRegisterGiveGifts();
        }

        Logger.debug("DISABLED_PLATFORM: " + disabledPlatform);

        // Each flag goes under its own key. The disabled-platform string is computed a second time
        // for APP_UNINSTALLED with the same inputs. SOURCE carries the runtime app source, and
        // ENTRY carries the option source.
        JSONUtil jsBuilder = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage(AppConfig6.getInstance().getContext().getString(R.string.request_success))
                .addExtraData(DISABLED_PLATFORM, disabledPlatform)
                .addExtraData(SOURCE, AccountRunTime.instance().getAppSource())
                .addExtraData(API_SLD, getHttpPassUrlHead())
                .addExtraData(SKIP_INTEREST, isSkipInterest)
                .addExtraData(SUPPORT_TRIAL, isSupportTrial)
                .addExtraData(HIDE_CLOSE_BTN, isShowCloseButton)
                .addExtraData(DISABLE_LOGIN_BACK_BUTTON, isSupportHideCloseButton)
                .addExtraData(SUPPORT_SAVEPWD, isSupportSavePass)
                .addExtraData(PREVIOUS_USER_INFO, historyUserInfo)
                .addExtraData(MAIL_REGISTER_DISABLED, isMailRegisterDisabled)
                .addExtraData(CONTENT_APP_INFO, contentAppInfo)
                .addExtraData(MOBILE_REGISTER_GIVE_GIFTS, mobileRegisterGiveGifts)
                .addExtraData(ENTRY, source)
                .addExtraData(APP_UNINSTALLED, getDisabledPlatformString(weixinInstalled, qqInstalled, weiboInstalled))
                .addExtraData(USER_DOMAIN, option.getUserDomain())
                .addExtraData(BUSINESS_DOMAIN, option.getBusinessDomain())
                .addExtraData("device_id", DeviceUtils.getDeviceID(AppConfig6.getInstance().getContext()))
                .addExtraData("show_savepwd", isSupportSavePassword);

        String result = jsBuilder.build();

        // The answer goes through the static JSEvent.callJSMethod to the inherited mJSCallback,
        // using the callback name given by the page.
        JSEvent.callJSMethod(mJSCallback, callback, result);
    }

    /**
     * Returns a comma-separated list of platform names the page should hide. The WECHAT and WEIBO
     * names are added unless both the app package exists and the platform flag is on. QQ is added
     * only when its flag is off, and a fixed fourth name is always appended. Example: WECHAT
     * shown, Weibo app absent, QQ enabled gives two names, WEIBO and the fixed one, joined by one
     * comma.
     */
    @NonNull
    private String getDisabledPlatformString(boolean weixinInstalled, boolean qqInstalled, boolean weiboInstalled) {
        String disabledPlatform;
        boolean isInstalledWeixin = AppUtils.checkAppExists(mContext, WECHAT_PACKAGE_NAME);
        boolean isInstalledSinaWeibo = AppUtils.checkAppExists(mContext, WEIBO_PACKAGE_NAME);

        boolean showWechatLogin = false;
        boolean showWeiboLogin = false;

        // Both conditions must hold: an installed app with its platform disabled is still reported
        // as disabled.
        if (isInstalledWeixin && weixinInstalled) {
            showWechatLogin = true;
        }

        if (isInstalledSinaWeibo && weiboInstalled) {
            showWeiboLogin = true;
        }

        List<String> disabledPlatformList = new ArrayList<>();
        if (!showWechatLogin) {
            disabledPlatformList.add(WECHAT);
        }
        if (!showWeiboLogin) {
            disabledPlatformList.add(WEIBO);
        }
        // QQ has no package check here; only the qqInstalled flag decides.
        if (!qqInstalled) {
            disabledPlatformList.add(QQ);
        }
        //huawei平台强制禁用
        disabledPlatformList.add("huawei");

        // Commas go only between entries, so there is no trailing separator; the list always holds
        // at least the forced entry, so the result is never empty.
        int length = disabledPlatformList.size();
        disabledPlatform = "";
        for (int i = 0; i < length; i++) {
            disabledPlatform += disabledPlatformList.get(i);
            if (i < length - 1) {
                disabledPlatform += ",";
            }
        }
        Logger.debug("disabledPlatform: " + disabledPlatform);
        return disabledPlatform;
    }

    /**
     * Logs in a guest account and reports status 0 or -1 to the page; without a context it returns
     * without calling the callback.
     */
    @JavascriptInterface
    public void account_trialLogin(String data, final String callback) {
        if (mContext == null) {
            return;
        }

        // 切换到主线程执行
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The guest login is started from the main looper, not the JavaScript bridge thread that
        // invoked this method.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logTrialLogin();
                // Each result callback checks mContext again before answering, because the context
                // may be gone by the time the request completes.
                AccountManager.instance().loginGuestAccount(mContext, new HJAPICallback<UserInfoResult>() {

                    @Override
                    public void onRequestSuccess(UserInfoResult result, int id) {
                        if (mContext != null) {
                            JSONUtil jsBuilder = JSONUtil.getInstance()
                                    .addStatus(0)
                                    .addMessage(mContext.getString(R.string.request_success));

                            String json = jsBuilder.build();
                            callJSMethod(mJSCallback, callback, json);
                        }
                    }

                    @Override
                    public boolean onRequestFail(UserInfoResult result, int id) {
                        if (mContext != null) {
                            JSONUtil jsBuilder = JSONUtil.getInstance()
                                    .addStatus(-1)
                                    .addMessage(mContext.getString(R.string.request_fail))
                                    .addExtraData(DISABLED_PLATFORM, "");

                            String json = jsBuilder.build();
                            callJSMethod(mJSCallback, callback, json);
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Reads club_auth from the JSON data and resolves it to a user through the auth-cookie
     * user-info request. On success it opens the avatar upload sheet with that user's id and
     * access token. Malformed JSON returns silently with no callback, while a failed request or a
     * null user reports status -1 with the remote-error string.
     */
    @JavascriptInterface
    public void account_chooseUploadAvatar(String data, final String callback) {
        if (mContext == null) {
            return;
        }
        String club_auth = "";

        try {
            JSONObject jobj = new JSONObject(data);
            club_auth = jobj.optString(CLUB_AUTH);
        } catch (JSONException e) {
            return;
        }

        // An empty club_auth, when the field is missing, is still sent as the cookie value.
        AccountAPI.requestUserInfoByAuthCookieVolley(club_auth, new APICallbackWithRequest<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                super.onRequestSuccess(result, status);
                if (null != result && null != result.getUserInfo()) {
                    // The numeric user id is turned into a string by concatenation before it goes
                    // to the native overload.
                    account_chooseUploadAvatar(mContext, "" + result.getUserInfo().getUserId(), result.getUserInfo().getAccessToken(), callback);
                } else {
                    chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error), callback);
                }
            }

            @Override
            public boolean onRequestFail(UserInfoResult result, int status) {
                super.onRequestFail(result, status);
                chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error), callback);
                return true;
            }
        });

    }


    /**
     * Shows an X5UploadAvatarBottomSheet for the given user and token and forwards its outcome to
     * the page through chooseImageJSCallback; it does nothing when the context is null.
     */
    public void account_chooseUploadAvatar(Context context, String userId, String token, final String callback) {

        if (context == null) {
            return;
        }

        // Final local so the anonymous callbacks below can dismiss the same sheet they are
        // attached to.
        final X5UploadAvatarBottomSheet dialog = new X5UploadAvatarBottomSheet(context);
        dialog.setUserId(userId)
                .setToken(token)
                .setUploadAvatarBindCallback(new UploadAvatarBindCallback(context, userId, token) {

                    @Override
                    public void onUploadSuccess(String imageUrl) {
                        super.onUploadSuccess(imageUrl);
                        dialog.dismiss();
                        chooseImageJSCallback(true, imageUrl, callback);
                    }

                    // A cancelled bind only closes the sheet; the page's callback is not called in
                    // this case.
                    @Override
                    public void onSocialBindCancel() {
                        super.onSocialBindCancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        dialog.dismiss();
                        chooseImageJSCallback(false, message, callback);
                    }
                })
                .setImageUploadListener(new BaseUploadAvatarBottomSheet.ImageUploadListener() {
                    // Image choice results, success or error, close the sheet and reach the page
                    // through the same helper as upload results.
                    @Override
                    public void onChooseImage(boolean isSuccess, String imageUrlOrErrorMessage) {
                        dialog.dismiss();
                        chooseImageJSCallback(isSuccess, imageUrlOrErrorMessage, callback);
                    }
                }).addContentView()
                .refreshContent()
                .show();
    }

    /**
     * Success sends status 0 with the image URL under avatar_url. Failure sends status -1 with the
     * string as the message, so the one parameter holds either a URL or an error text.
     */
    private void chooseImageJSCallback(boolean isSuccess, String imageUrlOrErrorMessage, final String callback) {
        String json;
        if (isSuccess) {
            json = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("success")
                    .addExtraData("avatar_url", imageUrlOrErrorMessage)
                    .build();
        } else {
            json = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage(imageUrlOrErrorMessage)
                    .build();
        }

        JSEvent.callJSMethod(mJSCallback, callback, json);
    }

    /**
     * Reports whether the user counts as inside China, with a country code; status is always 0 and
     * the message empty.
     */
    @JavascriptInterface
    public void account_inChina(String data, final String callback) {
        String result;
        // Outside China the code comes from UserCountryUtils; inside, the fixed value "CN" is
        // sent.
        if (UserCountryUtils.outChina(mContext)) {
            result = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("")
                    .addExtraData("is_in_china", false)
                    .addExtraData("country_code", UserCountryUtils.getCountryCode(mContext))
                    .build();
        } else {
            result = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("")
                    .addExtraData("is_in_china", true)
                    .addExtraData("country_code", "CN")
                    .build();
        }

        JSEvent.callJSMethod(mJSCallback, callback, result);
    }

    /**
     * Starts a social bind for the platform named in the JSON data and returns the social login
     * fields, a cancel or a failure to the page. Calls within INTERVAL_TIME of the last accepted
     * call are dropped without any callback. The loading dialog and bind service are cleared in
     * every outcome path that has a context.
     */
    @JavascriptInterface
    public void account_getSocialInfo(String data, final String callback) {

        if (mContext == null) {
            return;
        }

        // Example: an accepted call at t=10000 sets mLastRunTime to 10000; a call at 10400 gives
        // an interval of 400, below 500, and is ignored; a call at 10500 proceeds.
        long runTime = System.currentTimeMillis();

        long interval = runTime - mLastRunTime;

        if (interval < INTERVAL_TIME) {
            return;
        }

        // The timestamp is updated only for accepted calls, so repeated rejected taps do not
        // extend the wait.
        mLastRunTime = runTime;
        LoginLoadingDialog.Instance().show(mContext);
        CookieManager cookieManager = CookieManager.getInstance();

        // The current pass-domain cookie is saved before binding so onSocialBindSuccess can
        // restore it with saveCookies.
        if (cookieManager.hasCookies()) {
            mCookie = cookieManager.getCookie(getDomain());
        }

        // The shared bind service is given this page's context and is cleared after each outcome,
        // success, cancel or fail, so the next bind starts fresh.
        final SocialBindService bindService = SocialBindService.getInstance();
        bindService.registerContext(mContext);

        Logger.print(data);
        // Gson maps the raw data string onto SocialInfo; only its platform field is used here.
        SocialInfo socialInfo = new Gson().fromJson(data, SocialInfo.class);
        String platform = socialInfo.getPlatform();

        SocialBindCallback socialBindCallback = new SocialBindCallback() {
            @Override
            public void onSocialBindSuccess(SocialLoginInfo socialLoginInfo) {
                LoginLoadingDialog.Instance().dismiss();
                // The cookie is written back before the login info is sent, so it is set when the
                // page receives the result.
                saveCookies(mCookie);
                callJSOfLoginInfo(socialLoginInfo, callback);
                bindService.clear();
            }

            @Override
            public void onSocialBindCancel() {
                if (mContext != null) {
                    LoginLoadingDialog.Instance().dismiss();

                    JSONUtil jsBuilder = JSONUtil.getInstance()
                            .addStatus(-1)
                            .addMessage(mContext.getString(R.string.operation_already_cancel));

                    String json = jsBuilder.build();
                    JSEvent.callJSMethod(mJSCallback, callback, json);

                    bindService.clear();
                }
            }

            @Override
            public void onSocialBindFail(String msg) {
                if (mContext != null) {
                    LoginLoadingDialog.Instance().dismiss();

                    JSONUtil jsBuilder = JSONUtil.getInstance()
                            .addStatus(-1)
                            .addMessage(mContext.getString(R.string.operation_fail));

                    String json = jsBuilder.build();
                    JSEvent.callJSMethod(mJSCallback, callback, json);

                    bindService.clear();
                }

            }
        };
        // Platform names are matched exactly against QQ, WECHAT and WEIBO; any other value,
        // including null, takes the else branch.
        if (TextUtils.equals(platform, QQ)) {
            bindService.bindQQ(socialBindCallback);
        } else if (TextUtils.equals(platform, WECHAT)) {
            bindService.bindWeChat(socialBindCallback);
        } else if (TextUtils.equals(platform, WEIBO)) {
            bindService.bindWeibo(socialBindCallback);
        } else {
            // Unknown platforms show a toast naming the platform, then go through the fail
            // callback. That callback dismisses the loading dialog, sends status -1 and clears the
            // bind service.
            if (mContext != null) {
                String message = mContext.getResources().getString(R.string.no_platform, platform);
                ToastUtil.show(mContext, message);
            }
            socialBindCallback.onSocialBindFail(platform);
        }
    }

    /**
     * Parses platform and url from the data into HJOAuthOpenInfo and opens the OAuth flow through
     * HJOAuthManager; the callback fires only when an auth code map arrives.
     */
    @JavascriptInterface
    public void account_openHJOAuth(String data, final String callback) {
        Gson gson = new Gson();
        HJOAuthOpenInfo openInfo = gson.fromJson(data, HJOAuthOpenInfo.class);
        HJOAuthManager.INSTANCE.openHJOAuth(mContext, openInfo.getPlatform(), openInfo.getUrl(), new IHJAuthCallback() {
            @Override
            public void onGetHJAuthCode(@NotNull Map<String, String> value) {
                // Each entry of the returned map becomes a top-level extra field next to status 0;
                // no message is added.
                JSONUtil jsonUtil = JSONUtil.getInstance().addStatus(0);
                for (Map.Entry<String, String> entry : value.entrySet()) {
                    jsonUtil.addExtraData(entry.getKey(), entry.getValue());
                }
                JSEvent.callJSMethod(mJSCallback, callback, jsonUtil.build());
            }
        });
    }

    /**
     * Copies every top-level key of the JSON data into a string map, passes it to
     * HJOAuthManager.notifyHJOAuthCode, then answers status 0.
     */
    @JavascriptInterface
    public void oauth_sendCode(String data, final String callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Map<String, String> result = new HashMap<>();
            // Only the top level is read; each value is fetched with getString under its own key.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                result.put(key, jsonObject.getString(key));
            }
            HJOAuthManager.INSTANCE.notifyHJOAuthCode(result);
            String callJsOfMethod = JSONUtil.getInstance().addStatus(0).addMessage("success").build();
            JSEvent.callJSMethod(mJSCallback, callback, callJsOfMethod);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a successful social bind to the page. The platform name and app id are looked up in
     * ThirdPartInfo from the platform value, and the tokens, open id, expiry, avatar and nick are
     * copied from SocialLoginInfo.
     */
    private void callJSOfLoginInfo(SocialLoginInfo socialLoginInfo, final String callback) {
        JSONUtil jsBuilder = JSONUtil.getInstance()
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
                .addExtraData(NICK, socialLoginInfo.nick);

        String json = jsBuilder.build();
        JSEvent.callJSMethod(mJSCallback, callback, json);
    }

    /**
     * Called by the page after its login. Parses the login info, fetches the user by the cookie it
     * carries, and reports each step's result to BI. On success it caches the previous account and
     * continues through onNormalLoginSuccess. On failure it reports through uploadBI and
     * callLoginFail.
     */
    @JavascriptInterface
    public void account_loginSuccess(final String loginInfoString, final String callback) {
        final Gson gson = new Gson();

        final LoginSuccessResult loginInfo = gson.fromJson(loginInfoString, LoginSuccessResult.class);
        // A one-element array lets the anonymous callback store the request URL in onRequestStart
        // and read it again in later callbacks, because a captured local must be effectively
        // final.
        final String[] mUrl = new String[1];
        AccountAPI.requestUserInfoByAuthCookieVolley(loginInfo.getCookie(), new APICallbackWithRequest<UserInfoResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                mUrl[0] = getRequest().getUrl();
                // The BI node cookieFromFrontend is committed only when the request URL does not
                // contain "pass-cdn"; the same check guards the failure report below.
                if (!mUrl[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
                    model.setNodeName("cookieFromFrontend");
                    Map<String, String> transferData = new HashMap<>();
                    transferData.put(PLATFORM, loginInfo.getPlatform());
                    model.setNetworkTransferData(gson.toJson(transferData));
                    model.setURL(getRequest().getUrl());
                    AccountBIErrorCodeHelper.getInstance().commit(model, getRequest().getCallback());
                }

            }

            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                super.onRequestSuccess(result, status);
                // A reply with a non-success code is handed to onRequestFail, so a request that
                // succeeds over HTTP but carries a failing server code follows the failure path.
                // Previous-user caching happens only when the platform is empty, which marks an
                // account login, and the user is not a guest.
                if (result.isSuccessCode(result.getCode())) {
                    //第三方登录不缓存，游客账户不缓存
                    if (TextUtils.isEmpty(loginInfo.getPlatform()) && !result.getUserInfo().isGuest()) {
                        AccountManager.instance().putPreviousUserID(String.valueOf(result.getUserInfo().getUserId()));
                        AccountManager.instance().putPreviousUsername(result.getUserInfo().getUserName());
                        // An empty password is never stored, so any earlier saved password stays
                        // in place.
                        if (!TextUtils.isEmpty(loginInfo.getPassword())) {
                            AccountManager.instance().putPreviousPassword(loginInfo.getPassword());
                        }
                    }
                    // The userInfoFromServer BI record is committed after the login continuation
                    // is queued; it is not guarded by the pass-cdn check here.
                    onNormalLoginSuccess(result, loginInfo.getPlatform(), callback, loginInfo);
                    AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
                    model.setNodeName("userInfoFromServer");
                    model.setNetworkTransferData(JsonUtils3.toJson(result));
                    model.setURL(mUrl[0]);
                    AccountBIErrorCodeHelper.getInstance().commit(model, getRequest().getCallback());
                } else {
                    this.onRequestFail(result, status);
                }

            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
            }

            @Override
            public boolean onRequestFail(UserInfoResult result, int status) {
                super.onRequestFail(result, status);
                Logger.info("requestUserInfoByAuthCookie fail:" + status);
                // result may be null here, and every use of it below checks for null and falls
                // back to empty values.
                String errorMessage = result != null ? result.getMessage() : "";
                uploadBI(status, result, this.getRequest().getHeaders(), System.currentTimeMillis(), errorMessage);
                // The page's callback goes through callLoginFail, so a registered SDK login
                // listener decides the final message.
                callLoginFail(result != null ? result.getMessage() : "", callback);
                if (!mUrl[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
                    model.setNodeName("userInfoFromServer");
                    model.setNetworkTransferData(JsonUtils3.toJson(result));
                    model.setURL(mUrl[0]);
                    HashMap<String, Object> errorInfoMap = new HashMap<>();
                    errorInfoMap.put("httpCode", status);
                    errorInfoMap.put("errorMessage", errorMessage);
                    errorInfoMap.put("serverCode", result != null ? result.getCode() : "");
                    errorInfoMap.put("serverMessage", result != null ? result.getMessage() : "");
                    model.setErrorInfoMap(errorInfoMap);
                    AccountBIErrorCodeHelper.getInstance().commit(model, this.getRequest().getCallback());
                }

                return true;
            }

            // Sends failure details to BI. It records the HTTP code and message, the server code
            // and message, whether a cookie was present, and the timestamp it receives. It also
            // merges in the request headers minus Access-Token. The merged map goes to onEvent,
            // and a "key:value;" string of it goes to record. Any exception is caught and printed.
            private void uploadBI(int httpCode, UserInfoResult result, Map<String, String> params, long networkTime, String errorMessage) {
                try {
                    Map<String, String> params2 = new HashMap<>();
                    params2.put("http_code", String.valueOf(httpCode));
                    params2.put("http_message", errorMessage);
                    // A null result records "-1" as the request code.
                    params2.put("request_code", String.valueOf(null != result ? result.getCode() : "-1"));
                    params2.put("request_message", null != result ? result.getMessage() : "");
                    params2.put("cookie", String.valueOf(!TextUtils.isEmpty(loginInfo.getCookie())));
                    params2.put("network_time", String.valueOf(networkTime));
                    // Headers are merged after the fixed fields, so a header with the same name
                    // would overwrite one of them; the Access-Token header is removed from the
                    // merged map.
                    if (null != params) {
                        params2.putAll(params);
                        params2.remove("Access-Token");
                    }

                    StringBuilder upLoadMsg = new StringBuilder();

                    // The record string has no particular order because the map is a HashMap;
                    // example: {"http_code":"500"} gives "http_code:500;".
                    Set<String> keys = params2.keySet();
                    for (String key : keys) {
                        upLoadMsg.append(key).append(":").append(params2.get(key)).append(";");
                    }
                    StatisticsManager.getInstance().onEvent(mContext, BI_HJ_ACCOUNT_API_CONVERT_USER_INFO, params2);

                    StatisticsManager.getInstance().record(mContext.getClass().getName(),
                            ERROR_MODULE, String.valueOf(ERROR_MODULE_CODE), upLoadMsg.toString());
                    Logger.print("错误码上报:" + mContext.getClass().getName() + ERROR_MODULE_CODE + ERROR_MODULE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Hands the data to the inherited runJSEvent with a new OpenNewBrowserData and
     * OpenNewBrowserDataProcessor, which handle parsing and opening.
     */
    @JavascriptInterface
    public void navigator_openNewBrowser(String data, final String callback) {
        runJSEvent(data, callback, new OpenNewBrowserData(), new OpenNewBrowserDataProcessor());
    }

    /**
     * Finishes a successful user-info lookup on the main thread. If the SDK has a login-complete
     * listener, that listener gets the user and login type, and its callback decides success or
     * failure. Otherwise callLoginSuccess runs directly.
     */
    private void onNormalLoginSuccess(UserInfoResult result, String platform, final String callback, final LoginSuccessResult loginInfo) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = result.getUserInfo();
                Logger.print(userInfo.toString());
                if (HJAccountSDK.getInstance().getOnLoginCompleteListener() != null) {
                    // An empty platform means an account login and maps to ACCOUNT; any platform
                    // name maps to THIRD_PARTY.
                    RalnoTorLoginType loginType = TextUtils.isEmpty(platform) ? RalnoTorLoginType.ACCOUNT : RalnoTorLoginType.THIRD_PARTY;
                    HJAccountSDK.getInstance().getOnLoginCompleteListener().onSuccess(userInfo, loginType.value(), new HJAccountSDK.HandleLoginResultCallback() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            callLoginSuccess(userInfo, callback, loginInfo);
                        }

                        @Override
                        public void onFailure(String msg) {
                            // A listener rejection sends status -1 with its message, or the
                            // default user-info failure string when the message is empty.
                            if (mContext != null) {
                                JSONUtil jsBuilder = JSONUtil.getInstance()
                                        .addStatus(-1)
                                        .addMessage(TextUtils.isEmpty(msg) ? mContext.getString(R.string.get_user_info_fail) : msg);

                                String json = jsBuilder.build();
                                JSEvent.callJSMethod(mJSCallback, callback, json);
                            }

                        }
                    });
                } else {
                    callLoginSuccess(userInfo, callback, loginInfo);
                }
            }
        });
    }

    /**
     * Reports a failed login to the page. With a registered login-complete listener, only the
     * listener's onFailure callback answers JS, and the message argument is not used. Without one,
     * the message, or the default failure string when it is empty, goes straight to the page.
     */
    private void callLoginFail(String message, final String callback) {
        if (mContext == null) {
            return;
        }

        if (HJAccountSDK.getInstance().getOnLoginCompleteListener() != null) {
            HJAccountSDK.getInstance().getOnLoginCompleteListener().onFailure(new HJAccountSDK.HandleLoginResultCallback() {
                // If the listener answers through onSuccess, nothing is sent to the page.
                @Override
                public void onSuccess(UserInfo userInfo) {

                }

                @Override
                public void onFailure(String msg) {
                    if (mContext != null) {
                        JSONUtil jsBuilder = JSONUtil.getInstance()
                                .addStatus(-1)
                                .addMessage(TextUtils.isEmpty(msg) ? mContext.getString(R.string.get_user_info_fail) : msg);

                        String json = jsBuilder.build();
                        JSEvent.callJSMethod(mJSCallback, callback, json);
                    }

                }
            });
        } else if (mContext != null) {
            JSONUtil jsBuilder = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage(TextUtils.isEmpty(message) ? mContext.getString(R.string.get_user_info_fail) : message);

            String json = jsBuilder.build();
            JSEvent.callJSMethod(mJSCallback, callback, json);
        }
    }

    /**
     * Answers the page with status 0 and the username first, then completes native login. An empty
     * platform goes to loginQuavivik, and otherwise loginThirdParty runs with the platform value
     * from ThirdPartInfo. Returns without either step when there is no context.
     */
    private void callLoginSuccess(UserInfo userInfo, final String callback, LoginSuccessResult loginInfo) {
        if (mContext == null) {
            return;
        }
        JSONUtil jsBuilder = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage(AppConfig6.getInstance().getContext().getString(R.string.login_success))
                .addExtraData(USERNAME, userInfo.getUserName());

        JSEvent.callJSMethod(mJSCallback, callback, jsBuilder.build());

        String platform = loginInfo.getPlatform();
        // The platform string from the page's login info decides the native login type, the same
        // way it decided the listener's login type.
        if (TextUtils.isEmpty(platform)) {
            AccountManager.instance().loginQuavivik(mContext, userInfo);
        } else {
            AccountManager.instance().loginThirdParty(mContext, userInfo, ThirdPartInfo.getValue(platform));
        }
    }

    /**
     * Returns the current user's access token, user id and guest flag with status 0; an empty
     * token becomes "" and a user id of 0 becomes "", so user_id is either "" or a number.
     */
    @JavascriptInterface
    public void account_info(String data, final String callback) {
        String access_token = AccountManager.instance().getUserInfo().getAccessToken();
        long userId = AccountManager.instance().getUserId();

        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .addExtraData(ACCOUNT_INFO_ACCESS_TOKEN, TextUtils.isEmpty(access_token) ? "" : access_token)
                .addExtraData(ACCOUNT_INFO_USER_ID, userId == 0 ? "" : userId)
                .addExtraData(ACCOUNT_INFO_IS_TRIAL, AccountManager.instance().getUserInfo().isGuest())
                .build();
        JSEvent.callJSMethod(mJSCallback, callback, json);
    }


    /**
     * All three overloads end in clearPreviousUserInfoHistory; the page's callback is never
     * called.
     */
    @JavascriptInterface
    public void account_clearHistory() {
        account_clearHistory(null);
    }

    /**
     * The single argument is forwarded in the callback position of the two-argument overload,
     * which ignores both arguments.
     */
    @JavascriptInterface
    public void account_clearHistory(String data) {
        account_clearHistory(null, data);
    }

    @JavascriptInterface
    public void account_clearHistory(String data, String callback) {
        AccountManager.instance().clearPreviousUserInfoHistory();
    }

    /**
     * Lets a registered login-activity finish listener run before closing. The window closes only
     * when the listener calls closeLoginWindow. The listener is then unregistered so it does not
     * run again. Without a listener the window closes at once.
     */
    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String data, String callback) {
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
     * Reads a value stored by encryptedSave. The JSON key is looked up under "ENCRYPTED_" plus
     * that key, and a non-empty value is decrypted with CipherHolder.cipher. The result is sent
     * under a field named after the key itself. Example: key "token" reads preference
     * "ENCRYPTED_token" and answers {"token": decrypted, "encrypt": "true"}.
     */
    @JavascriptInterface
    public void encryptedGet(String data, String callback) {

        try {
            Gson gson = new GsonBuilder().create();
            JsonObject dataObj = gson.fromJson(data, JsonObject.class);
            // A missing key field or an unparsable data string throws here, and the catch below
            // answers status -1 "failed".
            String key = dataObj.get("key").getAsString();

            // A key never saved gives an empty string, which is returned as "" without attempting
            // decryption.
            String content = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString("ENCRYPTED_" + key, "");

            String result = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("success")
                    .addExtraData("encrypt", "true")
                    .addExtraData(key, TextUtils.isEmpty(content) ? "" : CipherHolder.cipher.decrypt(content))
                    .build();
            JSEvent.callJSMethod(mJSCallback, callback, result);

        } catch (Exception e) {
            // Any exception, including one from decryption, sends status -1 with message "failed".
            e.printStackTrace();
            String result = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("failed")
                    .build();
            JSEvent.callJSMethod(mJSCallback, callback, result);
        }

    }

    /**
     * Encrypts the value with CipherHolder.cipher and stores it in preferences under "ENCRYPTED_"
     * plus the key. Empty key or value answers -1 without storing. A missing field or bad JSON
     * throws and is answered with -1 "failed, throw exception".
     */
    @JavascriptInterface
    public void encryptedSave(String data, String callback) {

        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            JsonObject dataObj = gson.fromJson(data, JsonObject.class);
            String key = dataObj.get("key").getAsString();
            String value = dataObj.get("value").getAsString();

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                String result = JSONUtil.getInstance()
                        .addStatus(-1)
                        .addMessage("failed, key is null or value is null.")
                        .build();
                JSEvent.callJSMethod(mJSCallback, callback, result);
                return;
            }

            // Only the ciphertext goes to preferences; encryptedGet reverses it with the same
            // cipher.
            String content = CipherHolder.cipher.encrypt(value);

            PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putString("ENCRYPTED_" + key, content);

            String result = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("success")
                    .build();
            JSEvent.callJSMethod(mJSCallback, callback, result);

        } catch (Exception e) {
            e.printStackTrace();
            String result = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("failed, throw exception")
                    .build();
            JSEvent.callJSMethod(mJSCallback, callback, result);
        }
    }

    /**
     * Finishes the hosting Activity; if the context is null or not an Activity it only logs and
     * nothing closes.
     */
    public void directlyCloseWindow() {
        if (mContext == null || !(mContext instanceof Activity)) {
            Logger.info("Context be null or not activity instance.");
            return;
        }

        ((Activity) mContext).finish();
    }

    // 生成HttpPass的URL头
    private static String getHttpPassUrlHead() {
        // Alpha and beta map to their own URL heads; any other environment value gets the release
        // head.
        HJEnvironment env = AccountRunTime.instance().getEnvironment();
        switch (env) {
            case ENV_ALPHA:
                return HTTP_PASS_URL_HEAD_ALPHA;
            case ENV_BETA:
                return HTTP_PASS_URL_HEAD_BETA;
            default:
                return HTTP_PASS_URL_HEAD_RELEASE;
        }
    }

    // 根据当前环境获取Pass域名
    private static String getDomain() {
        // Same mapping as getHttpPassUrlHead: alpha and beta get their own domain, and every other
        // environment gets the release domain.
        HJEnvironment env = AccountRunTime.instance().getEnvironment();
        switch (env) {
            case ENV_ALPHA:
                return DAMAIN_ALPHA;
            case ENV_BETA:
                return DAMAIN_BETA;
            default:
                return DAMAIN_RELEASE;
        }
    }

    /**
     * Writes a cookie string back to the pass domain for the current environment; null or empty
     * input is ignored.
     */
    private void saveCookies(String cookie) {

        if (!TextUtils.isEmpty(cookie)) {

            // CookieSyncManager.getInstance throws unless createInstance was called first, so
            // creation must precede the sync below.
            CookieSyncManager.createInstance(AppConfig6.getInstance().getContext());
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(getDomain(), cookie);
            // The sync call asks CookieSyncManager to persist the cookie set just above.
            CookieSyncManager.getInstance().sync();
        }
    }


}
