package com.quavivik.account.api;

import android.text.TextUtils;

import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.Gender;
import com.quavivik.account.api.model.ModifyPasswordResult;
import com.quavivik.account.api.model.PutUserInfoResult;
import com.quavivik.account.api.model.RefreshTokenResult;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UploadAvatarResult;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.VisibleUserInfoResult;

import java.io.File;

import app.core.APIRequest;
import app.core.CipherHolder;
import app.core.DeleteApiRequest;
import app.core.HJAPICallback;
import app.core.HjHttpHammer;
import app.core.HttpConnectOptions;
import app.core.HttpRequestDelegate;
import app.core.JsonUtils3;
import app.core.PlainApiRequest;
import app.core.PostApiRequest;
import app.core.PutApiRequest;
import app.core.RequestCallback;
import app.core.TaskScheduler;
import app.core.UploadApiRequest;

/**
 * Entry point of the account web API (static calls). Each call is sent to normalURL by its
 * Runnable; while openCDN is set (HJAccountSDK.setSupportCDNLogin), the calls that the app makes
 * go to the CDN host first, and a CDN failure runs the Runnable, which sends the call again to
 * normalURL. Passwords are sent as their MD5; each request is signed with the account headers
 * (AccountRequestWrapper). Replies are read into the account models and reach
 * the callback through HjHttpHammer: a non-zero status is a failure.
 */
public class AccountAPI {

    public static boolean openCDN = false;

    public static String normalURL = "https://pass.api.example/v1";

    public static String cdnURL = "https://cdn.pass.api.example/v1";

    /**
     * The avatar service (ConfigKeys.USER_AVATAR_VALUE).
     */
    private static final String AVATAR_URL = "https://pass.api.example";

    private AccountAPI() {
    }

    private static String md5(String password) {
        return TextUtils.isEmpty(password) ? password : CipherHolder.Encoder.encode(password);
    }

    @SuppressWarnings("unchecked")
    private static void execute(APIRequest request, Class<? extends BaseAccountModel> cls, HJAPICallback callback) {
        HjHttpHammer.INSTANCE.execute(new AccountRequestWrapper(request).getWrappedRequest(), (Class) cls, callback, null,
                HttpConnectOptions.createDefault());
    }

    // region calls that the app makes

    public static void requestUserInfoByAuthCookieVolley(String authCookie, APICallbackWithRequest<UserInfoResult> callback) {
        Runnable normal = new RequestUserInfoByAuthCookieVolleyRunnable(authCookie, callback);
        if (openCDN) {
            requestUserInfoByAuthCookieVolley(cdnURL, authCookie, new RestVolleyCDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void requestGuestAccount(HJAPICallback<UserInfoResult> callback) {
        Runnable normal = new RequestGuestAccountRunnable(callback);
        if (openCDN) {
            requestGuestAccount(cdnURL, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void requestVisibleUserInfo(String token, HJAPICallback<VisibleUserInfoResult> callback) {
        Runnable normal = new RequestVisibleUserInfoRunnable(token, callback);
        if (openCDN) {
            requestVisibleUserInfo(cdnURL, token, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void refreshToken(String refreshToken, HJAPICallback<RefreshTokenResult> callback) {
        Runnable normal = new RefreshTokenRunnable(refreshToken, callback);
        if (openCDN) {
            refreshToken(cdnURL, refreshToken, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void requestUserSecurityInfo(HJAPICallback<SecurityResult> callback) {
        Runnable normal = new RequestUserSecurityInfoRunnable(callback);
        if (openCDN) {
            requestUserSecurityInfo(cdnURL, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void checkModifyUserNameEnable(String token, HJAPICallback<CheckResult> callback) {
        Runnable normal = new CheckModifyUserNameEnableRunnable(token, callback);
        if (openCDN) {
            checkModifyUserNameEnable(cdnURL, token, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void checkUserNameValid(String userName, HJAPICallback<CheckResult> callback) {
        Runnable normal = new CheckUserNameValidRunnable(userName, callback);
        if (openCDN) {
            checkUserNameValid(cdnURL, userName, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void modifyUserInfo(String userName, String email, String token, HJAPICallback<UpdateUserInfoResult> callback) {
        Runnable normal = new ModifyUserInfoRunnable(userName, email, token, callback);
        if (openCDN) {
            modifyUserInfo(cdnURL, userName, email, token, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void updateNickName(String nickName, HJAPICallback<PutUserInfoResult> callback) {
        Runnable normal = new UpdateNickNameRunnable(nickName, callback);
        if (openCDN) {
            updateNickName(cdnURL, nickName, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void changePassword(String token, String oldPassword, String newPassword, HJAPICallback<ModifyPasswordResult> callback) {
        Runnable normal = new ChangePasswordRunnable(token, oldPassword, newPassword, callback);
        if (openCDN) {
            changePassword(cdnURL, token, oldPassword, newPassword, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void setPassword(String password, HJAPICallback<ModifyPasswordResult> callback) {
        Runnable normal = new SetPasswordRunnable(password, callback);
        if (openCDN) {
            setPassword(cdnURL, password, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    /**
     * Sends the code as a text message (message type 1).
     */
    public static void sendSMSAuthCode(int smsAuthType, String phoneNum, HJAPICallback<BaseAccountModel> callback) {
        Runnable normal = new SendSmsAuthCodeRunnable(smsAuthType, phoneNum, callback);
        if (openCDN) {
            sendSMSAuthCode(cdnURL, smsAuthType, 1, phoneNum, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void bindMobile(String token, String mobile, String smsCode, HJAPICallback<BaseAccountModel> callback) {
        Runnable normal = new BindMobileRunnable(token, mobile, smsCode, callback);
        if (openCDN) {
            bindMobile(cdnURL, token, mobile, smsCode, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void bindThirdPart(int thirdPlatform, String openId, String thirdAccessToken, String token, HJAPICallback<BaseAccountModel> callback) {
        Runnable normal = new BindThirdPartRunnable(thirdPlatform, openId, thirdAccessToken, token, callback);
        if (openCDN) {
            bindThirdPart(cdnURL, thirdPlatform, openId, thirdAccessToken, token, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    public static void unbind(int thirdPlatform, String token, HJAPICallback<BaseAccountModel> callback) {
        Runnable normal = new UnbindRunnable(thirdPlatform, token, callback);
        if (openCDN) {
            unbind(cdnURL, thirdPlatform, token, new CDNCallback<>(callback, normal));
        } else {
            normal.run();
        }
    }

    /**
     * Compresses the image in the background, then uploads it (uploadAvatar); the callback gets
     * the new avatar's URL.
     */
    public static void updateAvatar(String userId, String path, RequestCallback callback) {
        TaskScheduler.executeTask(new UpdateAvatarTask(userId, callback, path, path));
    }

    // endregion

    // region one call each, sent to the given base URL

    public static void login(String url, String account, String rawPassword, String smsCode, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/login").addParam("account", account).addParam("password", md5(rawPassword))
                .addParam("sms_code", smsCode), UserInfoResult.class, callback);
    }

    public static void loginWithMD5Password(String url, String account, String md5Password, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/login").addParam("account", account).addParam("password", md5Password),
                UserInfoResult.class, callback);
    }

    public static void loginFromThirdPart(String url, String openId, String accessToken, String refreshToken, int expireIn,
            int authType, int thirdParty, String userName, int isRegisterWithThirdPart, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/thirdparty/login").addParam("open_id", openId).addParam("access_token", accessToken)
                .addParam("refresh_token", refreshToken).addParam("expire_in", expireIn).addParam("auth_type", authType)
                .addParam("third_party", thirdParty).addParam("user_name", userName)
                .addParam("is_register", isRegisterWithThirdPart), UserInfoResult.class, callback);
    }

    public static void register(String url, String userName, String rawPassword, String email, String mobile, String smsCode,
            HJAPICallback callback) {
        execute(new PostApiRequest(url, "/register").addParam("user_name", userName).addParam("password", md5(rawPassword))
                .addParam("email", email).addParam("mobile", mobile).addParam("sms_code", smsCode), UserInfoResult.class,
                callback);
    }

    public static void requestGuestAccount(String url, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/guest"), UserInfoResult.class, callback);
    }

    public static void requestUserInfoByAuthCookie(String url, String authCookie, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/user/cookie").addParam("cookie", authCookie), UserInfoResult.class, callback);
    }

    public static void requestUserInfoByAuthCookieVolley(String url, String authCookie, APICallbackWithRequest callback) {
        APIRequest request = new PlainApiRequest(url, "/user/cookie").addParam("cookie", authCookie);
        callback.setRequest(request);
        execute(request, UserInfoResult.class, callback);
    }

    public static void requestClubAuthCookie(String url, String accessToken, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/user/cookie/club").addParam("access_token", accessToken), BaseAccountModel.class,
                callback);
    }

    public static void refreshToken(String url, String refreshToken, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/token/refresh").addParam("refresh_token", refreshToken), RefreshTokenResult.class,
                callback);
    }

    public static void deleteAccessToken(String url, String account, String rawPassword, String accessToken, HJAPICallback callback) {
        execute(new DeleteApiRequest(url, "/token").addParam("account", account).addParam("password", md5(rawPassword))
                .addParam("access_token", accessToken), BaseAccountModel.class, callback);
    }

    public static void requestVisibleUserInfo(String url, String token, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/user").addParam("access_token", token), VisibleUserInfoResult.class, callback);
    }

    public static void requestMultiUserInfos(String url, long[] userIds, HJAPICallback callback) {
        StringBuilder ids = new StringBuilder();
        for (long userId : userIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(userId);
        }
        execute(new PlainApiRequest(url, "/users").addParam("user_ids", ids.toString()), BaseAccountModel.class, callback);
    }

    public static void requestUserSecurityInfo(String url, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/user/security"), SecurityResult.class, callback);
    }

    public static void requestFinanceStatus(String url, String token, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/user/finance").addParam("access_token", token), BaseAccountModel.class, callback);
    }

    public static void checkModifyUserNameEnable(String url, String token, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/user/name/modifiable").addParam("access_token", token), CheckResult.class, callback);
    }

    public static void checkUserNameValid(String url, String userName, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/user/name/check").addParam("user_name", userName), CheckResult.class, callback);
    }

    public static void checkEmailValid(String url, String email, String token, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/user/email/check").addParam("email", email).addParam("access_token", token),
                CheckResult.class, callback);
    }

    public static void modifyUserInfo(String url, String userName, String email, String token, HJAPICallback callback) {
        execute(new PutApiRequest(url, "/user/account").addParam("user_name", userName).addParam("email", email)
                .addParam("access_token", token), UpdateUserInfoResult.class, callback);
    }

    public static void modifyUserInfo(String url, String accessToken, String nickName, String birthday, Gender gender,
            String signature, HJAPICallback callback) {
        execute(new PutApiRequest(url, "/user").addParam("access_token", accessToken).addParam("nick_name", nickName)
                .addParam("birthday", birthday).addParam("gender", gender.getValue()).addParam("signature", signature),
                PutUserInfoResult.class, callback);
    }

    public static void modifyNickName(String url, String nickName, String accessToken, HJAPICallback callback) {
        execute(new PutApiRequest(url, "/user").addParam("nick_name", nickName).addParam("access_token", accessToken),
                PutUserInfoResult.class, callback);
    }

    public static void updateNickName(String url, String nickName, HJAPICallback callback) {
        execute(new PutApiRequest(url, "/user").addParam("nick_name", nickName), PutUserInfoResult.class, callback);
    }

    public static void changePassword(String url, String token, String oldPassword, String newPassword, HJAPICallback callback) {
        execute(new PutApiRequest(url, "/password").addParam("access_token", token).addParam("old_password", md5(oldPassword))
                .addParam("new_password", md5(newPassword)), ModifyPasswordResult.class, callback);
    }

    public static void setPassword(String url, String password, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/password").addParam("new_password", md5(password)), ModifyPasswordResult.class,
                callback);
    }

    public static void modifyPasswordWithMobile(String url, String validToken, String token, String smsCode, HJAPICallback callback) {
        execute(new PutApiRequest(url, "/password/mobile").addParam("valid_token", validToken).addParam("access_token", token)
                .addParam("sms_code", smsCode), ModifyPasswordResult.class, callback);
    }

    public static void resetPassword(String url, String account, String token, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/password/reset").addParam("account", account).addParam("valid_token", token),
                BaseAccountModel.class, callback);
    }

    public static void sendResetPasswordEmail(String url, String validToken, String token, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/password/reset/email").addParam("valid_token", validToken)
                .addParam("access_token", token), BaseAccountModel.class, callback);
    }

    public static void requestResetPasswordSMSCode(String url, String validToken, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/password/reset/sms").addParam("valid_token", validToken), BaseAccountModel.class,
                callback);
    }

    public static void sendSMSAuthCode(String url, int smsAuthType, int msgType, String phoneNum, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/sms").addParam("type", smsAuthType).addParam("msg_type", msgType)
                .addParam("mobile", phoneNum), BaseAccountModel.class, callback);
    }

    public static void bindMobile(String url, String token, String mobile, String smsCode, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/user/mobile").addParam("access_token", token).addParam("mobile", mobile)
                .addParam("sms_code", smsCode), BaseAccountModel.class, callback);
    }

    public static void unbindMobile(String url, String token, String smsCode, HJAPICallback callback) {
        execute(new DeleteApiRequest(url, "/user/mobile").addParam("access_token", token).addParam("sms_code", smsCode),
                BaseAccountModel.class, callback);
    }

    public static void unbindMobileForTest(String url, String token, HJAPICallback callback) {
        execute(new DeleteApiRequest(url, "/user/mobile/test").addParam("access_token", token), BaseAccountModel.class,
                callback);
    }

    public static void bindThirdPart(String url, int thirdPlatform, String openId, String thirdAccessToken, String token,
            HJAPICallback callback) {
        execute(new PostApiRequest(url, "/thirdparty/bind").addParam("third_party", thirdPlatform).addParam("open_id", openId)
                .addParam("third_party_access_token", thirdAccessToken).addParam("access_token", token),
                BaseAccountModel.class, callback);
    }

    public static void bindQuavivik(String url, int thirdPlatform, String openId, String userName, String rawPassword,
            String token, HJAPICallback callback) {
        execute(new PostApiRequest(url, "/thirdparty/bind/account").addParam("third_party", thirdPlatform)
                .addParam("open_id", openId).addParam("user_name", userName).addParam("password", md5(rawPassword))
                .addParam("access_token", token), UserInfoResult.class, callback);
    }

    public static void unbind(String url, int thirdPlatform, String token, HJAPICallback callback) {
        execute(new DeleteApiRequest(url, "/thirdparty/bind").addParam("third_party", thirdPlatform)
                .addParam("access_token", token), BaseAccountModel.class, callback);
    }

    public static void getThirdParties(String url, String token, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/thirdparty").addParam("access_token", token), BaseAccountModel.class, callback);
    }

    public static void requestBoundThirdParts(String url, String token, HJAPICallback callback) {
        execute(new PlainApiRequest(url, "/thirdparty/bound").addParam("access_token", token), BaseAccountModel.class,
                callback);
    }

    /**
     * Uploads the avatar file of the user as a multipart form; UploadAvatarCallback reads the
     * reply (handleAvatarUploadResponse).
     */
    public static void uploadAvatar(String userId, RequestCallback callback, String path) {
        APIRequest request = new UploadApiRequest(AVATAR_URL, "/v1/users/" + userId + "/avatar")
                .addParam("file", new File(path));
        HttpRequestDelegate.INSTANCE.execute(new AccountRequestWrapper(request).getWrappedRequest(),
                new UploadAvatarCallback(callback), null,
                HttpConnectOptions.createDefault());
    }

    /**
     * Status 0 gives the callback the avatar's URL (data); anything else, or a body that is not an
     * upload reply, is a failure with the reply's content.
     */
    public static void handleAvatarUploadResponse(String result, RequestCallback callback) {
        UploadAvatarResult uploadResult = JsonUtils3.fromJson(result, UploadAvatarResult.class);
        if (uploadResult != null && uploadResult.getStatus() == 0 && !TextUtils.isEmpty(uploadResult.getData())) {
            callback.onRequestSuccess(200, uploadResult.getData());
        } else {
            callback.onRequestFail(uploadResult == null ? -1 : uploadResult.getCode(),
                    uploadResult == null ? result : uploadResult.getContent(), null);
        }
    }

    // endregion
}
