/*
 * Coordinates login, logout, kick-out, ban handling and automatic reconnection for one account
 * connection, all held in a lazily created singleton. injectDependencies must run before init,
 * because init reads the injected providers; destroy needs the application that init stores. Every
 * login path ends in connect, which sends a saved-token or anonymous request and saves the
 * returned session in CcAccountStore. Disconnects, network recovery and failed logins call
 * reconnect, which feeds one delayed RxJava stream gated by reconnectEnabled and the session
 * status. Logout, kick-out and AccountSession.onStart clear that flag; cancel and fresh logins set
 * it again.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.kernel.support.ModuleSupport;
import com.quavivik.ralnotor.account.R;
import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.network.NetworkStatusService;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.icek.NativeEnumType;

import java.util.concurrent.TimeUnit;

/**
 * 账号登录相关操作管理器
 */

public class AccountLoginManager {

    /**
     * Log tag used for every message this manager writes.
     */
    public static final String LOG_TAG = "cc_account_sdk";
    /**
     * The same port goes to the direct server and to every auto-routing host, both in the module
     * contracts and in each built request.
     */
    private static final int DEFAULT_PORT = 4123;
    /**
     * Set only by init, and then read by the listeners, the reconnect stream and destroy, so all
     * of these expect init to have run.
     */
    private Application application;
    /**
     * Set by injectDependencies; init reads five app values from it once.
     */
    private DisplayInfoProvider appInfoProvider;
    /**
     * Holds the saved title, display text and result code; these choose between saved-token and
     * anonymous login and decide isLoggedIn.
     */
    private ResultInfo sessionProvider;
    /**
     * reconnect asks it whether a retry is due, and scheduleReconnect reads the stream's delay in
     * milliseconds from it.
     */
    private TimedSource reconnectPolicy;
    /**
     * Receives the listener registrations made after login, logout, ban and kick-out.
     */
    private AccountListeners accountController;

    /**
     * 是否允许自动重连，被踢出或主动退出后禁止重连。
     */
    private boolean reconnectEnabled = true;

    /**
     * Passed to AccountApiImpl in injectDependencies. Both callbacks post their ListenerManager
     * notification to the main thread and only print errors.
     */
    private StateListener connectionListener = new StateListener() {

        @Override
        public void onExit(int state) {
            Logger.log(LOG_TAG, "connectChanged 登录成功，连接建立");
            // onExit only posts notifyForeground and leaves the reconnect state alone.
            Observable.just(true).observeOn(RxSchedulers.mainThread()).
                    subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            ListenerManager.getInstance().notifyForeground();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }

        @Override
        public void onEnter(int state) {
            Logger.log(LOG_TAG, "connectChanged 底层连接断开通知处理，连接断开");

            // The close notification is posted to the main thread, but reconnect below runs at
            // once on the calling thread, without waiting for listeners.
            Observable.just(true).observeOn(RxSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            ListenerManager.getInstance().notifyClose();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
            Logger.log(LOG_TAG, "底层Connect触发 重连");
            // reconnect applies its expiry and open-session checks, so a disconnect does not
            // always lead to a new attempt.
            reconnect();
        }
    };

    /**
     * Added to ListenerManager with HIGHEST priority in init and removed again in destroy.
     */
    private PrioritizedNetworkListener networkListener = new PrioritizedNetworkListener(ListenerPriority.HIGHEST) {
        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus status) {
            // A null status is ignored, and enum values the switch does not list fall through with
            // no action.
            if (null == status) {
                return;
            }
            switch (status) {
                case none:
                case unknown:
                    // Losing the network reports a heartbeat timeout for the current id: the
                    // registered id when logged in, the default id otherwise.
                    HJActionSessionManager.getInstance().handleHeartBeatTimeout(getUserId());
                    break;
                case wifi:
                case mobile:
                    // 网络变为可用，执行重连
                    Logger.log(LOG_TAG, "网络恢复触发 重连");
                    // When wifi or mobile becomes available a retry is requested, still subject to
                    // reconnect's expiry and session checks.
                    reconnect();
                    break;
            }
        }
    };

    /**
     * Passed to AccountApiImpl; its argument is the ban length in minutes.
     */
    private PrioritizedProgressListener banListener = new PrioritizedProgressListener(ListenerPriority.HIGHEST) {

        @Override
        public void onProgress(final int minute1s) {
            Logger.log(LOG_TAG, "被封号" + minute1s + "分钟");
            // All ban handling runs in doOnNext on the main thread; the empty subscribe only
            // starts the chain.
            Observable.just(true).observeOn(RxSchedulers.mainThread())
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // Account data is cleared before the ban is registered and before a
                            // new login starts.
                            resetAccountData();
                            // The ban length is passed on, and the done callback given with it
                            // does nothing.
                            accountController.registerCallback(application, minute1s, new AccountListeners.DoneCallback() {
                                @Override
                                public void onDone() {

                                }
                            });
                            loginWithSavedOrAnonymous(application, new LoginCallback() {
                                @Override
                                public void onLoginSuccess(SessionInfo sessionInfo) {
                                    Logger.log(LOG_TAG, "被封号后登录");
                                }

                                @Override
                                public void onLoginFailed(boolean fromServer, int errCode, String reason) {
                                    Logger.log(LOG_TAG, "被封号后登录失败，开始重试");
                                    ToastUtils.show(application.getApplicationContext(), reason);
                                    // A failure that did not come from the server, with code 14 or
                                    // 3, ends here without a retry. Every other failure goes to
                                    // reconnect.
                                    if (!fromServer && (errCode == 14
                                            || errCode == 3)) {
                                        return;
                                    }
                                    reconnect();
                                }
                            });
                            // Listeners get the ban length once the re-login has been started,
                            // without waiting for it to finish.
                            ListenerManager.getInstance().notifyProgress(minute1s);
                        }
                    })
            .subscribe();
        }
    };
    /**
     * Passed to AccountApiImpl. A kick-out turns reconnect off until one of the SessionListener
     * callbacks below turns it back on.
     */
    private PrioritizedLogoutListener kickoutListener = new PrioritizedLogoutListener(ListenerPriority.HIGHEST) {
        @Override
        public void onLogout() {
            Logger.log(LOG_TAG, "被踢出");
            // Created before the main-thread step so that step can register it. Both of its
            // callbacks set reconnectEnabled back to true.
            final AccountListeners.SessionListener listener = new AccountListeners.SessionListener() {

                @Override
                public void onSessionEnd() {
                    Logger.log(LOG_TAG, "再次登录被踢出账号");
                    // Turned on before the login, so a failed login can schedule retries through
                    // reconnect.
                    reconnectEnabled = true;
                    loginWithSavedOrAnonymous(application, new LoginCallback() {
                        @Override
                        public void onLoginSuccess(SessionInfo sessionInfo) {
                            Logger.log(LOG_TAG, "被踢出后登录");
                            ListenerManager.getInstance().notifyLoginResult(true);
                        }

                        @Override
                        public void onLoginFailed(boolean fromServer, int errCode, String reason) {
                            Logger.log(LOG_TAG, "被踢出后登录失败，开始重试");
                            ToastUtils.show(application.getApplicationContext(), reason);
                            // The result is reported before the 14/3 rule decides whether
                            // reconnect is tried. For example, a server-side failure with code 3
                            // still retries.
                            ListenerManager.getInstance().notifyLoginResult(false);
                            if (!fromServer && (errCode == 14
                                    || errCode == 3)) {
                                return;
                            }
                            reconnect();
                        }
                    });
                }

                @Override
                public void onSessionStart() {
                    Logger.log(LOG_TAG, "取消登录被踢出账号");
                    // Three events are reported, then reconnect is turned back on and account data
                    // is cleared, without a new login.
                    BIReportHelper.reportEvent(application.getApplicationContext(),
                            "room_overtime_retry",
                            null);
                    BIReportBuilder.create().reportContextEvent(application.getApplicationContext(),
                            "user_network_state",
                            application.getApplicationContext().getString(R.string.account_event_11));
                    BIReportHelper.reportEvent(application.getApplicationContext(),
                            "kickout_retry",
                            null);
                    reconnectEnabled = true;
                    resetAccountData();
                }
            };
            Observable.just(true).observeOn(RxSchedulers.mainThread())
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // Cleared first, so any delayed reconnect that arrives while the
                            // kick-out is pending is dropped by the stream's filter.
                            reconnectEnabled = false;
                            BIReportHelper.reportEvent(application, "kickout", null);
                            BIReportBuilder.create().reportContextEvent(application,
                                    "user_login_state",
                                    application.getApplicationContext().getString(R.string.account_kick_off));
                            // Ends the kick-out step: the listener above handles what follows, and
                            // the logout is announced after it.
                            accountController.registerSessionListener(application, listener);
                            ListenerManager.getInstance().notifyLogout();
                        }
                    })
            .subscribe();

        }
    };

    /**
     * Emitter of the one delayed reconnect stream. Null means no stream exists yet or the last
     * reconnect succeeded, and then scheduleReconnect builds a new one.
     */
    private ObservableEmitter<Boolean> reconnectEmitter = null;

    /**
     * Holder idiom: class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final AccountLoginManager INSTANCE = new AccountLoginManager();
    }

    /**
     * Private so getInstance is the only way to reach the manager.
     */
    private AccountLoginManager() {
    }

    public static AccountLoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void injectDependencies(DisplayInfoProvider infoProvider, ResultInfo sessionProvider, AccountListeners listeners,
                                   TimedSource timedSource) {
        Logger.log(LOG_TAG, "CC 登录模块 inject");
        // The connection, kick-out and ban listeners reach the API only through this delegate, so
        // they cannot fire before this call.
        AccountApiImpl manager = new AccountApiImpl(connectionListener, kickoutListener, banListener);
        AccountApiProxy.getInstance().setDelegate(manager);
        this.appInfoProvider = infoProvider;
        this.sessionProvider = sessionProvider;
        this.accountController = listeners;
        this.reconnectPolicy = timedSource;
    }

    public void init(Application application) {
        Logger.log(LOG_TAG, "CC 登录模块初始化");
        this.application = application;
        // Five values are read once, under the local names below, and reused by both the
        // AppConfigContract and AccountApiProxy.initialize.
        final String packageName = appInfoProvider.getDescription(application.getApplicationContext());
        final String buttonText = appInfoProvider.getButtonText(application.getApplicationContext());
        final int systemVersion = appInfoProvider.getIconResId(application.getApplicationContext());
        final String sdkVersion = appInfoProvider.getHint(application.getApplicationContext());
        String buildTime = appInfoProvider.getTitle(application.getApplicationContext());
        // Facade, store and network listener are set up before ModuleSupport is configured and
        // before the proxy is initialized.
        AccountFacade.getInstance().init(application);
        CcAccountStore.getInstance().setApplication(application);
        ListenerManager.getInstance().addNetworkListener(networkListener);

        // Gives the module an event poster, app info, direct-login and auto-routing settings, plus
        // private log and data directory paths.
        ModuleSupport.INSTANCE.config(new EventClientContract() {
            @Override
            public void postEvent(String key, String value) {
                // Each posted key and value becomes a full event under the application's package
                // name, with the fixed "1100" argument.
                BIReportBuilder.create().reportFullEvent(application.getPackageName(),
                        "1100",
                        key,
                        null,
                        null,
                        value,
                        null);
            }
        }, new AppConfigContract() {
            // These three fields are computed once, when the contract object is created, not on
            // each call.
            String deviceId = DeviceUtils.getDeviceID(application);

            // Combines sdkVersion and systemVersion through AppInfo.ipToInt; systemVersion()
            // returns the result as a decimal string.
            int sdkInt = AppInfo.ipToInt(sdkVersion, systemVersion);

            // Joins the two values with an underscore: buttonText "a" and buildTime "b" give
            // "a_b".
            String appVersion = buttonText + "_" + buildTime;

            @Override
            public String bundleId() {
                return packageName;
            }

            @Override
            public String appVersion() {
                return appVersion;
            }

            @Override
            public String systemVersion() {
                return "" + sdkInt;
            }

            @Override
            public String sdkVersion() {
                return sdkVersion;
            }

            @Override
            public String deviceId() {
                return deviceId;
            }

            @Override
            public String deviceModel() {
                return Build.MODEL;
            }

            @Override
            public byte appType() {
                return 1;
            }

            @Override
            public byte networkType() {
                // Read on every call, so it follows the current connectivity.
                return (byte) NetworkUtils3.getNetworkType(application);
            }
        }, new LoginConfigContract() {
            @Override
            public String host() {
                // Host and routing values come from ConfigManager on every call, so config changes
                // made after init are seen.
                return ConfigManager.getInstance().getConfig("ct_server");
            }

            @Override
            public int port() {
                return DEFAULT_PORT;
            }

            @Override
            public boolean usingAutoRouting() {
                // Auto routing stays on unless the value is exactly "noauto", so a missing value
                // keeps it on.
                return !"noauto".equals(ConfigManager.getInstance().getConfig("is_auto_addr_first"));
            }
        }, new AutoRoutingConfigContract() {
            @Override
            public String host() {
                return ConfigManager.getInstance().getConfig("auto_addr_first");
            }

            @Override
            public String benchHost() {
                return ConfigManager.getInstance().getConfig("auto_addr_second");
            }

            @Override
            public String fullHost() {
                return ConfigManager.getInstance().getConfig("auto_addr_fullnet");
            }

            @Override
            public int port() {
                return DEFAULT_PORT;
            }
        }, application.getDir("log", Context.MODE_PRIVATE).getAbsolutePath(),
                application.getDir("data_file", Context.MODE_PRIVATE).getAbsolutePath());
        AccountApiProxy.getInstance().initialize(application, packageName, buttonText, systemVersion, sdkVersion,
                buildTime);
        // The network status service starts last; any failure to start it is printed and init
        // still returns normally.
        startNetworkService(application.getApplicationContext());
    }

    /**
     * Undoes init: stops the service, removes the network listener, clears all listeners and
     * releases the proxy. It needs the application that init stored.
     */
    public void destroy() {
        Logger.log(LOG_TAG, "CC 登录模块销毁");
        stopNetworkService(application);
        ListenerManager.getInstance().removeNetworkListener(networkListener);
        ListenerManager.getInstance().clearListeners();
        AccountApiProxy.getInstance().release(application);
    }

    /**
     * 登录流程
     */
    public void login(final Context context, final boolean isAutoRedirect, final ActionCallbacks callbacks) {
        // The facade tries its own login first. On fallback the full session flow runs. On success
        // the current connection is logged out, then a saved-or-anonymous login with retries
        // follows.
        AccountFacade.getInstance().delegateLogin(context, isAutoRedirect, new LoginDelegate.LoginDelegateCallback() {
            @Override
            public void onLoginFallback(Context context) {
                loginWithCallback(context, isAutoRedirect, callbacks);
            }

            @Override
            public void onLoginSuccess(Context context) {
                // logout turns reconnect off and clears data before running this action, and
                // loginAndReconnect then turns reconnect back on.
                AccountLoginManager.this.logout(AccountLoginManager.this.application, new Action() {
                    @Override
                    public void run() {
                        loginAndReconnect(AccountLoginManager.this.application, true, null);
                    }
                });
            }
        });
    }

    public void loginWithCallback(final Context context, final boolean auto, final ActionCallbacks callbacks) {
        // The AccountSession callbacks drive the login page, and each one acts on the caller's
        // callbacks or the reconnect flag.
        AccountFacade.getInstance().startSession(context, auto, new AccountSession() {
            @Override
            public void onSessionReady(SessionInfo2 session, AccountSession.SessionResultCallback sessionResult) {
                // The session token and display name go out as access and refresh token, with
                // isAuto false.
                ConnectParam param = AccountLoginManager.this.buildSavedLoginRequest(session.token, session.displayName,
                        session.userType, false);
                AccountLoginManager.this.connect((Application) context.getApplicationContext(),
                        param, new LoginCallback() {
                            @Override
                            public void onLoginSuccess(SessionInfo info) {
                                // The avatar is saved from session.phone before the session result
                                // and caller callbacks are told.
                                CcAccountStore.getInstance().setAvatar(session.phone);
                                sessionResult.onSuccess(info.userId, info.accessToken, info.refreshToken,
                                        info.sessionId, info.address);
                                if (callbacks != null) {
                                    callbacks.onSuccess();
                                }
                            }

                            @Override
                            public void onLoginFailed(boolean fromServer, int errCode, String reason) {
                                sessionResult.onError(errCode, reason);
                                if (callbacks != null) {
                                    callbacks.onError(errCode, reason);
                                }
                            }
                        });
            }

            @Override
            public void setCompletionCallback(final AccountSession.CompletionCallback doneCallback) {
                Logger.log(LOG_TAG, "onBeforePageFinish start");
                // With no callbacks the page finishes at once. Otherwise completion waits until
                // the callbacks report a result, and that result callback is set on the main
                // thread.
                if (callbacks == null) {
                    Logger.log(LOG_TAG, "onBeforePageFinish end 1");
                    doneCallback.onComplete();
                } else {
                    Observable.just(true).observeOn(RxSchedulers.mainThread())
                            .doOnNext(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    callbacks.setResultCallback(new ActionCallbacks.ResultCallback() {
                                        @Override
                                        public void onResult() {
                                            Logger.log(LOG_TAG, "onBeforePageFinish end 2");
                                            doneCallback.onComplete();
                                        }
                                    });
                                }
                            }).subscribe();
                }
            }

            @Override
            public void onStart() {
                if (callbacks != null) {
                    callbacks.reset();
                }
                // While the page is open, any delayed reconnect that arrives is dropped by the
                // stream's filter.
                reconnectEnabled = false;
            }

            @Override
            public void onCancel() {
                if (callbacks != null) {
                    callbacks.onCancel();
                }
                // Cancelling turns retries back on and asks for one unless the session is already
                // open.
                reconnectEnabled = true;
                if (!HJActionSessionStatus.SESSION_OPENED.equals(HJActionSessionManager.getInstance().getSessionStatus())) {
                    reconnect();
                }
            }
        });
    }

    /**
     * Same login as loginAndReconnect, but with reconnect false, so failures are reported without
     * a retry.
     */
    public void loginAnonymously(Application application, final ActionCallbacks callback) {
        loginAndReconnect(application, false, callback);
    }

    public void loginAndReconnect(final Application application, final boolean reconnect, final ActionCallbacks callback) {
        // Set first, so retries started by a failed login pass the stream's filter.
        reconnectEnabled = true;
        loginWithSavedOrAnonymous(application, new LoginCallback() {
            @Override
            public void onLoginSuccess(SessionInfo sessionInfo) {
                // Success reaches the caller on the main thread; failure is reported on whatever
                // thread delivers the login callback.
                Observable.just(true).observeOn(RxSchedulers.mainThread())
                        .doOnNext(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        })
                .subscribe();
            }

            @Override
            public void onLoginFailed(boolean fromServer, int errCode, String reason) {
                ToastUtils.show(application.getApplicationContext(), reason);
                if (callback != null) {
                    callback.onError(errCode, reason);
                }
                // Retries only if the caller asked for them and the failure is not a non-server 14
                // or 3. With reconnect false, every code returns here.
                if (!reconnect || (!fromServer && (errCode == 14 ||
                        errCode == 3))) {
                    return;
                }
                reconnect();
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout(Context context, final Action callback) {
        // Cleared before the request, so pending reconnects are dropped. It stays off until a
        // login path sets it again.
        reconnectEnabled = false;
        AccountApiProxy.getInstance().logout(((Application) context.getApplicationContext()), new LogoutCallback() {
            @Override
            public void onSuccess() {
                // Success and error are handled the same way: data is cleared and callback runs.
                // The callback is called unconditionally, so it must not be null.
                resetAccountData();
                callback.run();
            }

            @Override
            public void onError(int errorCode, String error) {
                resetAccountData();
                callback.run();
            }
        });

    }

    public void release(Application context) {
        // Only forwards the application to the proxy's checkSession.
        AccountApiProxy.getInstance().checkSession(context);
    }

    public boolean isLoggedIn() {
        // The user counts as logged in when the saved result code is neither the unknown nor the
        // anonymous token type; an anonymous login gives false.
        int type = sessionProvider.getResultCode();
        return type != NativeEnumType.LoginTokenFromType.UUNKOWN_TOKEN_TYPE.value() &&
                type != NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value();
    }

    public int getUserId() {
        boolean isLogin = AccountLoginManager.getInstance().isLoggedIn();
        // Starts from the default id and switches to the registered id only when isLoggedIn is
        // true.
        int userId = CcAccountStore.getInstance().getDefaultId();
        if (isLogin) {
            userId = CcAccountStore.getInstance().getRegisterId();
        }
        return userId;
    }

    public String getVersion() {
        return "1.3.8";
    }

    public int getPlatformType() {
        return 2;
    }

    /**
     * Chooses the request from the saved session values. If the title or display text is empty,
     * the facade's init callback decides; otherwise the saved values go out as tokens.
     */
    private void loginWithSavedOrAnonymous(final Application application, final LoginCallback callback) {
        String displayName = sessionProvider.getTitle();
        String iconViewPath = sessionProvider.getDisplayText();
        final int tokenType = sessionProvider.getResultCode();

        LoginCallback internalCallback = new LoginCallback() {
            @Override
            public void onLoginSuccess(SessionInfo sessionInfo) {
                if (callback != null) {
                    callback.onLoginSuccess(sessionInfo);
                }
            }

            @Override
            public void onLoginFailed(boolean fromServer, int errCode, String reason) {
                // Codes 7 and 13 clear the stored account data before the caller is told about the
                // failure.
                if (errCode == 7 || errCode == 13) {
                    resetAccountData();
                }
                if (callback != null) {
                    callback.onLoginFailed(fromServer, errCode, reason);
                }
            }
        };

        // TextUtils.isEmpty treats null and "" the same, so a missing value also takes this
        // branch.
        if (TextUtils.isEmpty(displayName)
                || TextUtils.isEmpty(iconViewPath)) {
            // 匿名登录
            Logger.log(LOG_TAG, "匿名登录");
            AccountFacade.getInstance().initWithCallback(application, new InitCallback() {
                @Override
                public void onFailure(String accessToken, String refreshToken, int type) {
                    // onFailure still connects, sending its supplied tokens and type as a
                    // saved-token request with isAuto true.
                    ConnectParam param = buildSavedLoginRequest(accessToken, refreshToken, type, true);
                    connect(application, param, internalCallback);
                }

                @Override
                public void onSuccess(String token) {
                    // onSuccess ignores its token and sends an anonymous request instead.
                    ConnectParam param = buildAnonymousRequest();
                    connect(application, param, internalCallback);
                }
            });
        } else {
            Logger.log(LOG_TAG, "使用上次用户登录");
            // The saved title becomes the access token and the display text the refresh token,
            // with the saved result code as type and isAuto true.
            ConnectParam param = buildSavedLoginRequest(displayName, iconViewPath, tokenType, true);
            connect(application, param, internalCallback);
        }
    }

    private void connect(final Application application, final ConnectParam param, final LoginCallback callback) {
        Logger.log(LOG_TAG, "connectChanged 尝试建立连接，连接中");
        // The background notification is posted to the main thread; the login request does not
        // wait for it.
        Observable.just(true).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        ListenerManager.getInstance().notifyBackground();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        AccountApiProxy.getInstance().login(application, param, new LoginCallback() {
            @Override
            public void onLoginSuccess(SessionInfo sessionInfo) {
                // The session is saved before the callback, so getUserId and other store readers
                // see the new values during it.
                CcAccountStore.getInstance().setAccessToken(sessionInfo.accessToken);
                CcAccountStore.getInstance().setRefreshToken(sessionInfo.refreshToken);
                CcAccountStore.getInstance().setUserName(sessionInfo.sessionId);
                CcAccountStore.getInstance().setNickName(sessionInfo.address);
                CcAccountStore.getInstance().setTokenType(sessionInfo.tokenType);
                // An empty sessionId stores userId as the anonymous id; otherwise it becomes the
                // registered id that getUserId returns when logged in.
                if (TextUtils.isEmpty(sessionInfo.sessionId)) {
                    CcAccountStore.getInstance().setAnonymousId(sessionInfo.userId);
                } else {
                    CcAccountStore.getInstance().setRegisterId(sessionInfo.userId);
                }
                callback.onLoginSuccess(sessionInfo);
                // A login listener is registered after each successful login, after the caller's
                // callback has run.
                accountController.registerLoginListener(application, new AccountListeners.LoginListener() {
                    @Override
                    public void onLogin() {
                        ListenerManager.getInstance().notifyCleanup();
                    }
                });
            }

            @Override
            public void onLoginFailed(boolean fromServer, int errCode, String reason) {
                callback.onLoginFailed(fromServer, errCode, reason);
            }
        });
    }

    private void reconnect() {
        // Nothing happens until the policy reports expiry; the call is then a no-op.
        if (!reconnectPolicy.isExpired()) {
            Logger.log(LOG_TAG, "不需要重连");
            return;
        }
        // The stream is built before the open-session check, so it can exist even when nothing is
        // emitted.
        scheduleReconnect();

        if (HJActionSessionStatus.SESSION_OPENED.equals(HJActionSessionManager.getInstance().getSessionStatus())) {
            Logger.log(LOG_TAG, "已经建立连接，不再重连");
            return;
        }
        // scheduleReconnect has just made sure the emitter is set, because create's subscribe
        // callback runs synchronously when the chain is subscribed.
        reconnectEmitter.onNext(true);
    }

    // 建立延迟重连的事件流，发射器保存在 reconnectEmitter 中
    private void scheduleReconnect() {
        // Built only while no emitter exists. Later calls reuse the same stream until a successful
        // reconnect sets the emitter to null.
        if (reconnectEmitter == null) {
            // The delay is read from the policy once, when the stream is built. RxJava's delay
            // runs on the computation scheduler, so each attempt starts off the main thread.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    reconnectEmitter = e;
                }
            }).delay(reconnectPolicy.getTime(), TimeUnit.MILLISECONDS).filter(new Predicate<Boolean>() {

                @Override
                public boolean test(Boolean aBoolean) throws Exception {
                    // The flag is read after the delay, so a logout, kick-out or open login page
                    // during the wait drops the attempt.
                    if (!reconnectEnabled) {
                        Logger.log(LOG_TAG, "reconnectEnable == true : 已禁止重连");
                    }
                    return reconnectEnabled;
                }
            }).filter(new Predicate<Boolean>() {
                @Override
                public boolean test(Boolean aBoolean) throws Exception {
                    // The attempt goes on only when the session is unopened or none; any other
                    // status skips it.
                    return HJActionSessionStatus.SESSION_UNOPEND.equals(HJActionSessionManager.getInstance().getSessionStatus())
                            || HJActionSessionStatus.SESSION_NONE.equals(HJActionSessionManager.getInstance().getSessionStatus());
                }
            }).doOnNext(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    Logger.log(LOG_TAG, "开始重连");
                    loginWithSavedOrAnonymous(application, new LoginCallback() {
                        @Override
                        public void onLoginSuccess(SessionInfo sessionInfo) {
                            // Setting the emitter to null makes the next reconnect build a fresh
                            // stream.
                            reconnectEmitter = null;
                            Logger.log(LOG_TAG, "重连成功");
                        }

                        @Override
                        public void onLoginFailed(boolean fromServer, int errCode, String reason) {
                            Logger.log(LOG_TAG, "重连失败");
                            // A failure posts another reconnect to the main thread, which checks
                            // isExpired again. If the policy has not expired, nothing more is
                            // tried until the next trigger.
                            Observable.just(true).observeOn(RxSchedulers.mainThread())
                                    .doOnNext(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            Logger.log(LOG_TAG, "重连失败后，再次尝试连接");
                                            reconnect();
                                        }
                                    })
                            .subscribe();

                        }
                    });
                }
            }).subscribe();
        }

    }

    /**
     * Clears the store and the facade session, then registers a logout listener that calls
     * notifyCleanup. Runs after a ban, logout, the kick-out session start and login codes 7 or 13.
     */
    private void resetAccountData() {
        Logger.log(LOG_TAG, "重置CC账户数据");
        CcAccountStore.getInstance().resetAccount();
        AccountFacade.getInstance().clearSession(application.getApplicationContext());

        accountController.registerLogoutListener(application, new AccountListeners.LogoutListener() {
            @Override
            public void onLogout() {
                ListenerManager.getInstance().notifyCleanup();
            }
        });
    }

    private void startNetworkService(Context context) {
        // Any Throwable from starting the service is printed and swallowed, so init still
        // finishes.
        try {
            context.startService(new Intent(context, NetworkStatusService.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void stopNetworkService(Context context) {
        // Stopping is guarded the same way, so destroy goes on to remove the listeners even if
        // this fails.
        try {
            context.stopService(new Intent(context, NetworkStatusService.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private ConnectParam buildSavedLoginRequest(String accessToken, String refreshToken, int type,
                                                boolean isAuto) {
        // Common parameters are filled first, then the tokens, the type and the isAuto flag.
        TokenConnectParam param = new TokenConnectParam();
        fillCommonParams(param);
        param.setAccessToken(accessToken);
        param.setRefreshToken(refreshToken);
        param.setTokenType(type);
        param.setAuto(isAuto);
        return param;
    }

    private ConnectParam buildTokenLoginRequest(String userName, String pwd) {
        // Password request built on the same common parameters, always with isAuto false.
        PasswordConnectParam param = new PasswordConnectParam();
        fillCommonParams(param);
        param.setUserName(userName);
        param.setPassword(pwd);
        param.setAuto(false);
        return param;
    }

    private ConnectParam buildAnonymousRequest() {
        // The anonymous request carries only the common parameters and isAuto false.
        AnonymousConnectParam param = new AnonymousConnectParam();
        param.setAuto(false);
        fillCommonParams(param);
        return param;
    }

    private void fillCommonParams(ConnectParam param) {
        // Host and accelerate domain are read from config fresh for each request.
        String host = ConfigManager.getInstance().getConfig("ct_server");
        String domain = ConfigManager.getInstance().getConfig("login_accelerate_domain");

        param.setAutoRouterParam(buildAutoRoutingConfig());
        param.setServerHost(host);
        param.setPort(AccountLoginManager.DEFAULT_PORT);
        param.setLoginAccelerateDomain(domain);
    }

    private AutoRouterParam buildAutoRoutingConfig() {
        // Same rule as usingAutoRouting: enabled unless the value is exactly "noauto". The hosts
        // match the AutoRoutingConfigContract, but are built again for each request.
        boolean isAuto = !"noauto".equals(ConfigManager.getInstance().getConfig("is_auto_addr_first"));
        AutoRouterParam param = new AutoRouterParam();
        param.setAutoNetwork(isAuto);
        param.setHost(ConfigManager.getInstance().getConfig("auto_addr_first"));
        param.setBenchHost(ConfigManager.getInstance().getConfig("auto_addr_second"));
        param.setFullHost(ConfigManager.getInstance().getConfig("auto_addr_fullnet"));
        param.setPort(AccountLoginManager.DEFAULT_PORT);
        return param;
    }

}
