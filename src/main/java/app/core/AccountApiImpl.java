package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.Application;
import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.quavivik.ralnotor.account.R;
import com.quavivik.ralnotor.account.connect.CCLoginException;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.icek.NativeEnumType;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.login.CCNativeLogin;
import com.quavivik.pb.login.PacketLogin;
import com.quavivik.pb.misc.PacketMisc;

import java.util.concurrent.TimeUnit;

/**
 * AccountApi built on ObserverDispatcher; the dispatcher's callback-based login, logout and
 * confirm calls are wrapped as observables.
 */
public class AccountApiImpl implements AccountApi {

  private static final byte[] EMPTY_BYTES = new byte[0];
  private PrioritizedLogoutListener logoutListener;
  private PrioritizedProgressListener progressListener;
  private Disposable disposable;
  private StateListener stateListener;
  /**
   * Set whenever the dispatcher reports a state exit; checkSession clears it only after a confirm
   * reply of true.
   */
  private boolean needConfirm = false;
  /**
   * Keeps checkSession from sending a second confirm while one is still outstanding.
   */
  private boolean confirming = false;
  private SyncTimeListener syncTimeListener = new SyncTimeListener() {

    @Override
    public void onSyncTime(int time) {
      Logger.i("cc_account_sdk", "HJActionSyncTimeListener.onSyncTime: offset = " + time);
      // The offset arrives in seconds and is stored in milliseconds: 5 becomes 5000.
      PreferenceStore.getInstance().setLocaltimeOffset((long) time * 1000);
    }
  };

  public AccountApiImpl(StateListener listener, PrioritizedLogoutListener logoutListener,
                        PrioritizedProgressListener progressListener) {
    // Wraps the caller's listener so every exit marks the session as needing confirmation before
    // the exit is forwarded.
    stateListener = new StateListener() {
      @Override
      public void onExit(int state) {
        needConfirm = true;
        listener.onExit(state);
      }

      @Override
      public void onEnter(int state) {
        listener.onEnter(state);
      }
    };
    this.logoutListener = logoutListener;
    this.progressListener = progressListener;
  }

  @Override
  public void initialize(Application application, String appId, String secretKey, int environment, String deviceId, String appVersion) {
    HJActionSessionManager.getInstance()
        .init(application.getApplicationContext(), appId, secretKey, environment, deviceId,
            appVersion);
    // Removing before adding keeps a repeated initialize from registering the same state listener
    // twice.
    HJActionSessionManager.getInstance().removeObserver(stateListener);
    HJActionSessionManager.getInstance().addObserver(stateListener);
    // Clearing first leaves only this instance's kick and sync-time listeners installed.
    HJActionSessionManager.getInstance().clearKickListener();
    HJActionSessionManager.getInstance().setKickListener(pushListener);
    HJActionSessionManager.getInstance().clearSyncTimeListener();
    HJActionSessionManager.getInstance().setSyncTimeListener(syncTimeListener);
  }

  @Override
  public void login(final Application application, final ConnectParam connectParam, final LoginCallback callback) {
    // Without network the login fails at once with local code 24, which getConnectErrorMessage
    // maps to the no-network text. No request is sent.
    if (!NetworkUtils.isNetworkAvailable(application)) {
      Observable.just(true)
          .observeOn(RxSchedulers.mainThread())
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(final Boolean aBoolean) throws Exception {
                handleNoNetwork(aBoolean);
            }

              public void handleNoNetwork(final Boolean aBoolean) throws Exception {
                  ListenerManager.getInstance().notifyClose();
                  callback.onLoginFailed(true, 24, getConnectErrorMessage(application, 24));
                  // 网络不可用
                  BIReportBuilder.create()
                          .initEvent(application, "login")
                          .addParam("type", connectParam.isAuto() ? "auto" : "normal")
                          .addParam("result_type", "local")
                          .addParam("errorcode", 24)
                          .sendEvent();

              }
          });
      return;
    }

    // A newer login drops the previous chain so its result callbacks can no longer fire.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }

    // Any existing session is logged out first. logoutRequest always emits true, so createSession
    // runs even when the logout fails.
    disposable = logoutRequest()
        .flatMap(new Function<Boolean, ObservableSource<SessionInfo>>() {

          @Override
          public ObservableSource<SessionInfo> apply(final Boolean aBoolean) throws Exception {
              return createSessionAfter(aBoolean);
          }

          public Observable<SessionInfo> createSessionAfter(final Boolean aBoolean) throws Exception {
              return createSession(application, connectParam);
          }
        })
        .subscribeOn(ExecutorManager.getFixedPoolScheduler())
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new Consumer<SessionInfo>() {

          @Override
          public void accept(final SessionInfo sessionData) throws Exception {
              onLoginSession(sessionData);
          }

            public void onLoginSession(final SessionInfo sessionData) throws Exception {
                Logger.d("cc_account_sdk", "连接成功");
                callback.onLoginSuccess(sessionData);

            }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(final Throwable throwable) throws Exception {
              onLoginError(throwable);
          }

            public void onLoginError(final Throwable throwable) throws Exception {
                // Only CCLoginException is passed to the callback; createSession itself signals no
                // other error type.
                if (throwable instanceof CCLoginException) {
                    Logger.d("cc_account_sdk", "连接失败");
                    final CCLoginException exception = (CCLoginException) throwable;
                    callback.onLoginFailed(exception.isLocal(), exception.getResult(), exception.getResultMsg());
                }
            }
        }, new Action() {
          @Override
          public void run() throws Exception {
          }
        });
  }

  @Override
  public void logout(Application application, final LogoutCallback callback) {
    logoutRequest()
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(final Boolean aBoolean) throws Exception {
              onLogoutDone(aBoolean);
          }

            public void onLogoutDone(final Boolean aBoolean) throws Exception {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(final Throwable throwable) throws Exception {
              onLogoutError(throwable);
          }

            public void onLogoutError(final Throwable throwable) throws Exception {
                // Only RxException is forwarded; logoutRequest itself never signals an error.
                if (throwable instanceof RxException) {
                    final RxException exception = (RxException) throwable;
                    callback.onError(exception.getResult(), exception.getResultMsg());
                }
            }
        }, new Action() {
          @Override
          public void run() throws Exception {
          }
        });
  }

  @Override
  public void checkSession(Application application) {
    // Runs only after a state exit and only when no confirm is in flight.
    if (needConfirm && !confirming) {
      confirming = true;
      confirmLogin()
          .observeOn(RxSchedulers.mainThread())
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(final Boolean confirmed) throws Exception {
                onConfirm(confirmed);
            }

              public void onConfirm(final Boolean confirmed) {
                  confirming = false;
                  // A false reply leaves needConfirm set, so the next checkSession sends the
                  // confirm again.
                  needConfirm = !confirmed;
              }
          });
    }
  }

  /**
   * Detaches what initialize installed; the ObserverDispatcher init itself is not undone.
   */
  @Override
  public void release(Application application) {
    HJActionSessionManager.getInstance().clearKickListener();
    HJActionSessionManager.getInstance().removeObserver(stateListener);
    HJActionSessionManager.getInstance().clearSyncTimeListener();
  }

  /**
   * Emits one SessionInfo on result code 2, and a CCLoginException for any other code or
   * dispatcher error.
   */
  private Observable<SessionInfo> createSession(final Application application, final ConnectParam connectParam) {
    return Observable.create(new ObservableOnSubscribe<SessionInfo>() {

      @Override
      public void subscribe(final ObservableEmitter<SessionInfo> emitter) throws Exception {
        Logger.i("cc_account_sdk", "hjaction 开始建立session");
        HJActionSessionManager.getInstance().loginWithToken(connectParam.buildProto(),
            new ResultCallback<CCNativeLogin.LoginResponse>() {

              @Override
              public void onSuccess(CCNativeLogin.LoginResponse result) {
                // A superseded login has been disposed, so its late reply is ignored here.
                if (emitter.isDisposed()) {
                  return;
                }
                if (result.getLoginType() == 2) {
                  final SessionInfo sessionInfo = new SessionInfo();
                  sessionInfo.userId = result.getUserId();
                  sessionInfo.address = result.getNickname();
                  sessionInfo.sessionId = result.getLoginName();
                  // Token logins echo the caller's own tokens; anonymous logins take the tokens
                  // issued in the result.
                  if (connectParam instanceof TokenConnectParam) {
                    final String accessToken = ((TokenConnectParam) connectParam).getAccessToken();
                    final String refreshToken = ((TokenConnectParam) connectParam).getRefreshToken();
                    sessionInfo.tokenType = ((TokenConnectParam) connectParam).getTokenType();
                    sessionInfo.accessToken = accessToken;
                    sessionInfo.refreshToken = refreshToken;
                  } else if (connectParam instanceof AnonymousConnectParam) {
                    sessionInfo.tokenType = NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value();
                    sessionInfo.accessToken = result.getAccessToken();
                    sessionInfo.refreshToken = result.getRefreshToken();
                  } else {
                    boolean isAccountParam = connectParam instanceof PasswordConnectParam;
                  }
                  BIReportBuilder.create()
                      .initEvent(application, "login")
                      .addParam("type", connectParam.isAuto() ? "auto" : "normal")
                      .sendEvent();
                  emitter.onNext(sessionInfo);
                  emitter.onComplete();
                  Logger.i("cc_account_sdk", "hjaction 开始建立session成功");
                } else {
                  // result_type is "local" only when the result type number equals that of
                  // CCNativeLogin.ResultType.Local.
                  final String resultType =
                      result.getResultType().getNumber() == CCNativeLogin.ResultType.Local.getNumber()
                          ? "local" : "server";
                  BIReportBuilder.create()
                      .initEvent(application, "login")
                      .addParam("type", connectParam.isAuto() ? "auto" : "normal")
                      .addParam("result_type", resultType)
                      .addParam("errorcode", String.valueOf(result.getLoginType()))
                      .sendEvent();
                  // a local failure with code 3 triggers a ping test of the known domains
                  if (result.getResultType() == CCNativeLogin.ResultType.Local && result.getLoginType() == 3) {
                    // Runs the ping test on the executor so the dispatcher callback is not held up
                    // by network probes.
                    ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                      @Override
                      public void run() {
                        pingDomains(application);
                      }
                    });
                  }
                  // The result type number chooses the message table in getErrorMessage.
                  final CCLoginException exception = new CCLoginException(
                      result.getResultType() == CCNativeLogin.ResultType.Local,
                      result.getLoginType(),
                      getErrorMessage(application, result.getResultType().getNumber(), result.getLoginType()));
                  Logger.i("cc_account_sdk",
                      "hjaction 开始建立session失败2 result.number = " + result.getResultType().getNumber());
                  emitter.onError(exception);
                }
              }

              @Override
              public void onFailure(Integer result, String errMsg) {
                if (emitter.isDisposed()) {
                  return;
                }
                BIReportBuilder.create()
                    .initEvent(application, "login")
                    .addParam("type", connectParam.isAuto() ? "auto" : "normal")
                    .addParam("result_type", "local")
                    .addParam("errorcode", String.valueOf(result))
                    .sendEvent();
                // Dispatcher errors always count as local. A non-empty errMsg is used as given;
                // otherwise type 1 selects the connection message table.
                final CCLoginException exception = new CCLoginException(true, result,
                    TextUtils.isEmpty(errMsg) ? getErrorMessage(application, 1, result.intValue()) : errMsg);
                Logger.i("cc_account_sdk", "hjaction 开始建立session失败2 result = " + result);
                emitter.onError(exception);
              }
            });
      }
    });
  }

  /**
   * Pings three hosts and reports the collected output as one domain_ping_test event, with each
   * section headed by "ping <host>".
   */
  private void pingDomains(Application application) {
    final StringBuffer output = new StringBuffer();
    final DomainPinger.PingCallback outputCallback = new DomainPinger.PingCallback() {

      @Override
      public void onOutput(final String content) {
        output.append(content);
      }
    };

    final DomainPinger pinger = new DomainPinger(outputCallback, 10);
    output.append("\n").append("ping ").append("gateway.example").append("\n");
    pinger.ping("gateway.example", false);
    output.append("\n").append("ping ").append("portal.example").append("\n");
    pinger.ping("portal.example", false);
    output.append("\n").append("ping ").append("baidu.com").append("\n");
    pinger.ping("baidu.com", false);
    // The report carries whatever the callback appended by the time the last ping call returns.
    BIReportBuilder.create()
        .initEvent(application, "domain_ping_test")
        .addParam("data", output.toString())
        .addParam("os", "android")
        .sendEvent();
  }

  /**
   * Emits true and completes on both success and error, so chains built on it never fail at this
   * step.
   */
  private Observable<Boolean> logoutRequest() {
    return Observable.create(new ObservableOnSubscribe<Boolean>() {

      @Override
      public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
        final ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {

          @Override
          public void onSuccess(Boolean resp) {
              onLogoutResponse(resp);
          }

            public void onLogoutResponse(final Boolean resp) {
                Logger.v("cc_account_sdk", "登出 成功");
                emitter.onNext(true);
                emitter.onComplete();
            }

          @Override
          public void onFailure(Integer result, String errMsg) {
            Logger.i("cc_account_sdk", "登出 失败");
            emitter.onNext(true);
            emitter.onComplete();
          }
        };
        HJActionSessionManager.getInstance().logout(callback);
      }
    });
  }



  private String getErrorMessage(Application application, int protocolType, int code) {
    // 2 selects the login result codes, any other value the connection result codes
    if (protocolType == 2) {
      return getLoginErrorMessage(application, code);
    } else {
      return getConnectErrorMessage(application, code);
    }
  }

  /**
   * Codes without a case get the unknown text with the code appended. For example, 99 gives the
   * unknown text followed by ":code = 99".
   */
  private String getLoginErrorMessage(Application application, int error) {
    switch (error) {
      case -10002:
      case 8:
        return application.getString(R.string.account_error_tim);

      case 10:
        return application.getString(R.string.account_error_pwd);

      case 9:
        return application.getString(R.string.account_error_lda);

      case 7:
      case 13:
        return application.getString(R.string.account_error_tok);

      case 11:
        return application.getString(R.string.account_error_much_all);

      case 12:
        return application.getString(R.string.account_error_much_same_ip);

      case 1:
        return application.getString(R.string.account_error_fail);

      case 3:
        return application.getString(R.string.account_error_ver);

      case 4:
        return application.getString(R.string.account_error_ip);

      case 5:
        return application.getString(R.string.account_error_mac);

      case 6:
        return application.getString(R.string.account_error_acc);

      case 14:
        return application.getString(R.string.account_error_not_update);

      case 15:
        return application.getString(R.string.account_error_invalid_deviceid);

      default:
        return application.getString(R.string.account_error_unknow) + ":code = " + error;
    }
  }

  /**
   * Connection codes 14, 3 and 24 have their own texts. Any other code gets the unknown text plus
   * ":code = " and the number.
   */
  private String getConnectErrorMessage(Application application, int error) {
    switch (error) {
      case 14:
        return application.getString(R.string.account_error_tim);

      case 3:
        return application.getString(R.string.account_error_dns);

      case 24:
        return application.getString(R.string.account_error_not_network);

      default:
        return application.getString(R.string.account_error_unknow) + ":code = " + error;
    }
  }

  /**
   * Result holder with the states idle, connecting and connected numbered 0, 1 and 2.
   */
  class LoginState {

    static final int STATE_IDLE = 0;
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;

    int code;
    boolean local;
    String message;
  }

  /**
   * Handles pushed packets: version 1/1 carries a block notice, and a raw payload tagged 21
   * triggers the logout listener.
   */
  private PacketListener pushListener = new PacketListener() {
    @Override
    public <T extends MessageLite> void onMessage(int mainVersion, int subVersion, T message) {
    }

    @Override
    public <T extends PacketBase.Packet> void onPacket(final int mainVer, final int subVer, final T packet) {
      if (mainVer == 1 && subVer == 1) {
        Logger.i("cc_account_sdk", "notify block account");
        // Packets missing the login notify or the block extension are logged and ignored.
        if (packet == null
            || packet.getLoginNotify() == null
            || !packet.getLoginNotify().hasExtension(PacketLogin.blockAccountNotify)) {
          Logger.d("cc_account_sdk", "notify is null");
          return;
        }
        final PacketLogin.BlockAccountNotify ack = packet.getLoginNotify().getExtension(PacketLogin.blockAccountNotify);
        if (ack != null) {
          Logger.d("cc_account_sdk", "notify minute = " + ack.getMinute());
          // The minute value from the notice goes to the progress listener unchanged.
          progressListener.onProgress(ack.getMinute());
        }
      }
    }

    @Override
    public <T extends Packet> void onPayload(final T rawPacket) {
      final RawPacket pkt = (RawPacket) rawPacket;
      if (pkt == null) {
        Logger.d("cc_account_sdk", "notify is null");
        return;
      }
      if (21 == pkt.getTag()) {
        logoutListener.onLogout();
      }
    }
  };

  /**
   * Retry policy for an error stream: each error is answered with a delay until maxRetries is used
   * up, then the error is passed on.
   */
  class RetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Never reset, so one instance budgets retries across all errors it sees. With maxRetries 3,
     * errors one to three get a delay and the fourth is passed on.
     */
    private int retryCount;

    public RetryFunction(int maxRetries, int delayMillis) {
      this.maxRetries = maxRetries;
      this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        return retryOnError(throwableObservable);
    }

      public ObservableSource<?> retryOnError(final Observable<Throwable> throwableObservable) throws Exception {
          return throwableObservable
                  .flatMap(new Function<Throwable, ObservableSource<?>>() {
                      @Override
                      public ObservableSource<?> apply(Throwable throwable) throws Exception {
                          return handleError(throwable);
                      }

                      public ObservableSource<?> handleError(final Throwable throwable) throws Exception {
                          if (++retryCount <= maxRetries) {
                              Logger.i("cc_account_sdk", "连接重试 " + retryCount);
                              return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                          }
                          return Observable.error(throwable);
                      }
                  });
      }
  }

  /**
   * Sends a ConfirmLoginRequest and emits true only when the response carries a
   * ConfirmLoginResponse extension.
   */
  private Observable<Boolean> confirmLogin() {
    return Observable.create(new ObservableOnSubscribe<Boolean>() {
      @Override
      public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
        Logger.i("cc_account_sdk", "发送确认登录指");
        final ResultCallback<PacketBase.MiscResponse> callback = new ResultCallback<PacketBase.MiscResponse>() {
          @Override
          public void onSuccess(PacketBase.MiscResponse resp) {
            final PacketMisc.ConfirmLoginResponse body = resp.getExtension(PacketMisc.confirmLoginResponse);
            if (resp.hasExtension(PacketMisc.confirmLoginResponse)) {
              Logger.i("cc_account_sdk", "确认登录指令成功");
              emitter.onNext(true);
            } else {
              emitter.onNext(false);
            }
            confirming = false;
          }

          @Override
          public void onFailure(Integer result, String errMsg) {
            Logger.i("cc_account_sdk", "确认登录指令失败");
            // An error reply emits false, which leaves needConfirm set for the next checkSession.
            emitter.onNext(false);
          }
        };
        final PacketMisc.ConfirmLoginRequest.Builder body = PacketMisc.ConfirmLoginRequest.newBuilder();
        final PacketBase.MiscRequest.Builder rsqBuilder = PacketBase.MiscRequest.newBuilder();
        rsqBuilder.setExtension(PacketMisc.confirmLoginRequest, body.build());
        final PacketBase.MiscRequest request = rsqBuilder.build();
        HJActionSessionManager.getInstance().sendBodyRequest(
            11,
            3,
            PacketBase.Packet.BodyCase.MISC_REQUEST,
            request,
            PacketBase.Packet.BodyCase.MISC_RESPONSE,
            callback);
      }
    }).subscribeOn(ExecutorManager.getFixedPoolScheduler());
  }
}
