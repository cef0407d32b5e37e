/*
 * Adapts the account SDK (HJAccountSDK, AccountManager, AccountAPI, AccountSDKAPI) to the app's
 * AccountService interface. init has to run first: it registers the runtime module, wires the HTTP
 * layer, builds the SDK options and installs a global observer that reacts to login and logout.
 * startSession then drives one interactive login or registration by installing SDK listeners that
 * route results through the caller's AccountSession and are cleared when the login page or window
 * finishes. The loginFlowActive field links startSession to its page-finish listener so that media
 * observers get false only after they were sent true. The remaining methods wrap single SDK
 * requests (guest login, avatar and nickname updates, token-to-cookie transfer) and pass the
 * outcome to the supplied callbacks.
 */
package app.core;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountRunTime;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountSDKAPI;
import com.quavivik.account.api.AccountSDKAPIRestVolleyCallback;
import com.quavivik.account.api.model.PutUserInfoResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.req.AccessTokenTransferRequest;
import com.quavivik.account.api.model.resp.AccessTokenTransferResponse;
import com.quavivik.account.api.model.resp.AccessTokenTransferResponseData;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.pass.CookieModel;
import com.quavivik.icek.NativeEnumType;

import java.util.Map;

public class PassAccountAdapter implements AccountService {
    /**
     * Set only when startSession found no flow displayed and sent true to the media observers; the
     * page-finish listener reads it, sends the matching false and resets it.
     */
    private boolean loginFlowActive;

    @Override
    public void init(Application application) {
        // AccountRunTime is registered with the app config before its theme is loaded.
        AppConfig6.getInstance().registerModule(AccountRunTime.class, AccountRunTime.instance());
        AccountRunTime.instance().loadTheme(R.style.AccountTheme);
        HjHttpHammer.INSTANCE.injectWithLifeProcessor(new RestVolleyImpl(), new HJHttpRequestImpl(), new RequestHeaderInjector());
        // Trial mode and mail registration are off, and the WeChat, Weibo and QQ buttons follow
        // the vertical app config instead of fixed values.
        AccountOption.AccountOptionBuilder builder = new AccountOption.AccountOptionBuilder().setTrial(false).setMailRegisterDisabled(true).setRegisterSkipInterest(true).setSavePassword(true).setShowCloseButton(true).setIsSupportFullScreen(false).setWeChatVisibility(VerticalAppConfigHolder.INSTANCE.getConfig().isWeChatVisible()).setWeiboVisibility(VerticalAppConfigHolder.INSTANCE.getConfig().isWeiboVisible()).setQQVisibility(VerticalAppConfigHolder.INSTANCE.getConfig().isQQVisible()).setShowSavePwd(true).setX5Enable(true);
        builder.setBusinessDomain("yyy_ralnotor").setUserDomain("cc");
        HJAccountSDK.init(application, builder.build());
        HJAccountSDK.getInstance().setSupportCDNLogin(true);
        // The observer is global, not tied to one session, so it fires for every login and logout
        // the SDK reports after init.
        AccountManager.instance().registerAccountObserver(new AccountManager.AccountObserver() {
            @Override
            public void onLogin(UserInfo userInfo) {
                Logger.debug("cc_account_sdk", "hjpass onLogin start");
                try {
                    // Notifications are cancelled only when the app's own login manager already
                    // reports a logged-in user; "notification" is the NOTIFICATION_SERVICE key,
                    // and a null manager is skipped.
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        NotificationManager notificationManager = (NotificationManager) application.getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                    }
                    // Listeners are refreshed on every login callback, whether or not
                    // notifications were cancelled.
                    ListenerManager.getInstance().notifyRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug("cc_account_sdk", "hjpass onLogin end");
            }

            @Override
            public void onModifyAccount(UserInfo userInfo) {
            }

            @Override
            public void onLogout() {
                Logger.debug("cc_account_sdk", "hjpass onLogout");
                try {
                    // The live notify handler may not be registered; in that case there is nothing
                    // to clear.
                    LiveNotifyHandler liveNotifyHandler = ServiceRegistry.getInstance().get(LiveNotifyHandler.class);
                    if (liveNotifyHandler != null) {
                        liveNotifyHandler.clearAll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug("cc_account_sdk", "hjpass onLogout end");
            }
        });
    }

    @Override
    public void startSession(Context context, boolean register, final AccountSession session) {
        Logger.info("cc_account_sdk", "开始 PASS" + (register ? "注册" : "登录"));
        // When a flow is showing it is hidden and restored by visibleFlow in the page-finish
        // listener; otherwise media observers are told true and loginFlowActive records that a
        // false must follow.
        if (FlowServiceImpl.INSTANCE.flowDisplaying(0L)) {
            FlowServiceImpl.INSTANCE.invisibleFlow();
        } else {
            this.loginFlowActive = true;
            ServiceLocator.getInstance().getTaskRepository().getMediaRepository().notifyObservers(Boolean.valueOf(true));
        }
        // The SDK's own result callback is completed only after the app-side session answers, so
        // SDK success waits on the app's login.
        HJAccountSDK.getInstance().setOnLoginCompleteListener(new HJAccountSDK.OnLoginCompleteListener() {
            @Override
            public void onSuccess(final UserInfo userInfo, int userType, final HJAccountSDK.HandleLoginResultCallback callback) {
                Logger.info("cc_account_sdk", "PASS 登录成功");
                // SessionInfo2 is filled with exactly this field mapping (for example userId into
                // expireTime, refresh token into displayName, avatar into phone); code that reads
                // it must use the same mapping.
                SessionInfo2 sessionInfo = new SessionInfo2();
                sessionInfo.expireTime = userInfo.getUserId();
                sessionInfo.token = userInfo.getAccessToken();
                sessionInfo.displayName = userInfo.getRefreshToken();
                sessionInfo.userType = userType;
                sessionInfo.email = userInfo.getUserName();
                sessionInfo.userName = userInfo.getNickName();
                sessionInfo.phone = userInfo.getAvatar();
                session.onSessionReady(sessionInfo, new AccountSession.SessionResultCallback() {
                    @Override
                    public void onSuccess(int id, String accessToken, String refreshToken, String name, String avatar) {
                        // The app's returned id, name and avatar overwrite userId, userName and
                        // nickName on the same UserInfo object before it is handed back to the
                        // SDK.
                        userInfo.setUserId(id);
                        userInfo.setUserName(name);
                        userInfo.setNickName(avatar);
                        Logger.info("cc_account_sdk", "cc 登录成功，回调 PASS");
                        callback.onSuccess(userInfo);
                    }

                    @Override
                    public void onError(int code, String message) {
                        Logger.info("cc_account_sdk", "cc 登录失败，回调 PASS code = " + code + ", message = " + message);
                        callback.onFailure(message);
                    }
                });
            }

            @Override
            public void onFailure(HJAccountSDK.HandleLoginResultCallback callback) {
                Logger.info("cc_account_sdk", "PASS 登录失败");
                // An SDK-side failure is rejected at once with an empty message, without
                // consulting the session.
                callback.onFailure("");
            }
        });
        HJAccountSDK.getInstance().setOnLoginActivityFinishListener(new HJAccountSDK.OnLoginActivityFinishListener() {
            @Override
            public void beforeCloseWindow(final HJAccountSDK.CloseWindowCallback closeWindowCallback) {
                Logger.info("cc_account_sdk", "登录Web结束前");
                // Closing is deferred: the login window closes only when the session fires the
                // completion callback, and then this listener unregisters itself.
                session.setCompletionCallback(new AccountSession.CompletionCallback() {
                    @Override
                    public void onComplete() {
                        closeWindowCallback.closeLoginWindow();
                        Logger.info("cc_account_sdk", "登录界面结束");
                        HJAccountSDK.getInstance().setOnLoginActivityFinishListener(null);
                    }
                });
            }
        });
        // Runs when the login page finishes for any reason; it cancels the session, unregisters
        // both login listeners, shows the flow again and sends the false that pairs with the true
        // sent in startSession.
        AccountManager.instance().setOnLoginPageFinishListener(new AccountManager.OnLoginPageFinishListener() {
            @Override
            public void onFinish() {
                session.onCancel();
                HJAccountSDK.getInstance().setOnLoginCompleteListener(null);
                AccountManager.instance().setOnLoginPageFinishListener(null);
                FlowServiceImpl.INSTANCE.visibleFlow();
                if (PassAccountAdapter.this.loginFlowActive) {
                    ServiceLocator.getInstance().getTaskRepository().getMediaRepository().notifyObservers(Boolean.valueOf(false));
                }
                PassAccountAdapter.this.loginFlowActive = false;
            }
        });
        // The SDK page is launched only after all listeners are installed, so results from the
        // page reach them.
        if (register) {
            HJAccountSDK.startRegister(context);
        } else {
            HJAccountSDK.startLogin(context);
        }
        session.onStart();
    }

    @Override
    public void initWithCallback(Application application, final InitCallback callback) {
        Logger.info("cc_account_sdk", "匿名用户 PASS 开始");
        // Logs in as a guest; the HJAPICallback overrides forward to the local handleSuccess and
        // handleFailure helpers.
        AccountManager.instance().loginGuestAccount(application, new HJAPICallback<UserInfoResult>() {
            @Override
            public boolean onRequestFail(UserInfoResult data, int responseCode) {
                return handleFailure(data, responseCode);
            }

            @Override
            public void onRequestSuccess(UserInfoResult data, int responseCode) {
                handleSuccess(data, responseCode);
            }

            public void handleSuccess(UserInfoResult data, int responseCode) {
                Logger.info("cc_account_sdk", "匿名用户 PASS 成功");
                String accessToken = null;
                String refreshToken = null;
                // Both tokens stay null when the response or its user info is missing; they are
                // passed on with the anonymous login-type value.
                if (!(data == null || data.getUserInfo() == null)) {
                    UserInfo userInfo = data.getUserInfo();
                    accessToken = userInfo.getAccessToken();
                    refreshToken = userInfo.getRefreshToken();
                }
                callback.onFailure(accessToken, refreshToken, NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value());
            }

            public boolean handleFailure(UserInfoResult result, int code) {
                // The whole result object is logged and passed on as a string, not the response
                // code.
                Logger.info("cc_account_sdk", "匿名用户 PASS 失败 code = " + result);
                callback.onSuccess(String.valueOf(result));
                return true;
            }
        });
    }

    @Override
    public void clearSession(Context context) {
        // After logout the stored user is reset to UserInfo.NULL, so later getUserInfo calls
        // return that object.
        AccountManager.instance().logout(context);
        AccountManager.instance().updateUserInfo(UserInfo.NULL);
    }

    @Override
    public String getSessionId() {
        // Returns the avatar field of the current user info.
        return AccountManager.instance().getUserInfo().getAvatar();
    }

    @Override
    public void requestToken(String userName, String fileKey, final ErrorResultCallback<String> callback) {
        // Sends userName and fileKey to AccountAPI.updateAvatar; a null callback is allowed on
        // both paths.
        AccountAPI.updateAvatar(userName, fileKey, new RequestCallback() {
            @Override
            public void onRequestFail(int code, String message, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(int code, String avatarUrl) {
                // Local state changes only for a non-empty URL: the head-URL time and the avatar
                // timestamp are stamped with the current time and the user info is saved. The
                // callback still receives the URL even when it is empty or null.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    PreferenceStore.getInstance().setHeadUrlTime(System.currentTimeMillis());
                    UserInfo userInfo = AccountManager.instance().getUserInfo();
                    userInfo.setAvatarTimeStamp(String.valueOf(System.currentTimeMillis()));
                    userInfo.setAvatar(avatarUrl);
                    AccountManager.instance().updateUserInfo(userInfo);
                }
                if (callback != null) {
                    callback.onSuccess(avatarUrl);
                }
            }

            @Override
            public void onRequestFinish() {
            }
        });
    }

    @Override
    public void loginWithCredentials(String token, String expireAt, final ErrorResultCallback<Boolean> callback) {
        // Only expireAt is sent, through AccountAPI.updateNickName.
        AccountAPI.updateNickName(expireAt, new HJAPICallback<PutUserInfoResult>() {
            @Override
            public boolean onRequestFail(PutUserInfoResult data, int responseCode) {
                return handleFailure(data, responseCode);
            }

            @Override
            public void onRequestSuccess(PutUserInfoResult data, int responseCode) {
                handleSuccess(data, responseCode);
            }

            public void handleSuccess(PutUserInfoResult data, int responseCode) {
                // Success is judged by the nick name status in the response body, and a rejection
                // reports that status message with the response code.
                if (data.getData().getNickNameStatus().isSuccess()) {
                    callback.onSuccess(Boolean.valueOf(true));
                } else {
                    callback.onFailure(data.getCode(), data.getData().getNickNameStatus().getMessage());
                }
            }

            public boolean handleFailure(PutUserInfoResult result, int code) {
                String errorMessage = "";
                super.onRequestFail(result, code);
                // The message stays empty when the response has no data or no nick name status.
                if (!(result.getData() == null || result.getData().getNickNameStatus() == null)) {
                    errorMessage = result.getData().getNickNameStatus().getMessage();
                }
                callback.onFailure(result.getCode(), errorMessage);
                return true;
            }
        });
    }

    @Override
    public void fetchCookie(String clubHost, final ErrorResultCallback<CookieModel> callback) {
        // Exchanges the current user token for a cookie through accessTokenTransfer and maps the
        // response data into a CookieModel.
        AccountSDKAPI.getInstance().accessTokenTransfer(AppConfig6.getInstance().getContext(), new AccessTokenTransferRequest(new AccessTokenTransferRequest.Builder(AccountManager.instance().getUserToken())), new AccountSDKAPIRestVolleyCallback<AccessTokenTransferResponse>() {
            @Override
            public void onSuccess(int statusCode, AccessTokenTransferResponse response, Map<String, String> heads, boolean authError, long nextRetryTime, String errMsg) {
                super.onSuccess(statusCode, response, heads, authError, nextRetryTime, errMsg);
                AccessTokenTransferResponseData data = response.getData();
                Logger.info("cc_browser_tag", "requestClubAuthCookie: " + data);
                if (data != null) {
                    CookieModel model = new CookieModel();
                    model.setCookieName(data.getCookieName());
                    model.setCookieValue(data.getCookieValue());
                    model.setCookieDomains(data.getCookieDomains());
                    model.setExpireAt(data.getExpireAt());
                    callback.onSuccess(model);
                    return;
                }
                // A successful response without data is reported as code -11001 with an empty
                // message.
                callback.onFailure(-11001, "");
            }

            @Override
            public void onFail(int statusCode, AccessTokenTransferResponse result, Map<String, String> heads, boolean authError, long nextRetryTime, String errMsg) {
                super.onFail(statusCode, result, heads, authError, nextRetryTime, errMsg);
                // The HTTP status code is forwarded as the error code with an empty message.
                callback.onFailure(statusCode, "");
                Logger.info("cc_browser_tag", "requestClubAuthCookie: onFail");
            }
        });
    }
}
