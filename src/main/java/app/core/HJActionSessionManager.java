/*
 * Keeps one process-wide server session: it tracks its open state, sends requests over a native
 * TCP packet sender and routes pushed traffic to listeners. The private constructor registers a
 * login-module observer that opens or closes the session and passes login, logout, kick,
 * heartbeat-timeout and sync-time events on to the listeners held here. init configures the native
 * client, fills the protobuf registry and attaches one packet listener to the sender. That
 * listener sends kick traffic to kickListener and all other traffic to pushListener. The send
 * methods share one pattern: wrap the caller's callback with timing logs, then send through
 * getClient. getClient yields the sender only while sessionStatus is SESSION_OPENED, so init and a
 * successful login must come before any request.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.LoginCoreModuleObserver;
import com.ralnotor.module.LoginObserver;
import com.ralnotor.module.login.LoginUserInfo;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.quavivik.ccnative.NativeClient;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.login.CCNativeLogin;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 对应一个服务器连接
 */
public class HJActionSessionManager {

    /**
     * The constant TAG.
     */
    private static final String TAG = "HJActionSession";

    /**
     * The Instance.
     */
    private static volatile HJActionSessionManager instance;

    /**
     * The constant LOCK.
     */
    private static byte[] LOCK = new byte[0];


    /**
     * @return 获取实例
     */
    public static HJActionSessionManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two racing threads from each
        // building one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HJActionSessionManager();
                }

                return instance;
            }
        }
        return instance;
    }


    /**
     * The Session status.
     */
    private HJActionSessionStatus sessionStatus = HJActionSessionStatus.SESSION_NONE;

    /**
     * The Observers.
     */
    private Set<StateListener> observers = new HashSet<StateListener>();

    /**
     * The Client.
     */
    private PacketSender client;

    /**
     * Gets kick notices from three sources: tag-21 payloads, cmd 1 / subCmd 1 packets and the
     * synthetic packet built in onKicked.
     */
    private PacketListener kickListener;
    /**
     * Gets every pushed message, payload and packet that is not routed as a kick.
     */
    private PacketListener pushListener;
    /**
     * Gets the int time value that the login module reports through onSyncTime.
     */
    private SyncTimeListener syncTimeListener;

    /**
     * Add observer.
     *
     * @param observer the observer
     */
    public void addObserver(StateListener observer) {
        // Observers live in a HashSet, so adding the same listener twice keeps one entry and it is
        // notified once per event.
        observers.add(observer);
    }

    /**
     * Remove observer.
     *
     * @param observer the observer
     */
    public void removeObserver(StateListener observer) {
        observers.remove(observer);
    }

    /**
     * Sets kick listener.
     *
     * @param kickListener the kick listener
     */
    public void setKickListener(PacketListener kickListener) {
        this.kickListener = kickListener;
    }

    public void clearKickListener(){
        // After clearing, the null checks in the dispatch code drop kick events instead of
        // delivering them.
        this.kickListener = null;
    }

    /**
     * Sets push listener.
     *
     * @param pushListener the push listener
     */
    public void setPushListener(PacketListener pushListener) {
        this.pushListener = pushListener;
    }

    public void clearPushListener(){
        // After clearing, pushed traffic that reaches the packet listener is silently discarded.
        this.pushListener = null;
    }

    /**
     * Sets sync time listener.
     *
     * @param syncTimeListener the sync time listener
     */
    public void setSyncTimeListener(SyncTimeListener syncTimeListener) {
        this.syncTimeListener = syncTimeListener;
    }

    public void clearSyncTimeListener(){
        // After clearing, sync-time values from the login module are discarded.
        this.syncTimeListener = null;
    }

    /**
     * Gets session status.
     *
     * @return the session status
     */
    public HJActionSessionStatus getSessionStatus() {
        // Starts as SESSION_NONE and changes only through the login observer, the
        // loginWithToken/logout paths and handleHeartBeatTimeout.
        return sessionStatus;
    }

    /**
     * Handle heart beat timeout.
     *
     * @param from the from
     */
    public void handleHeartBeatTimeout(final int from) {
        // The status closes before observers are told, so any request an observer sends from
        // onEnter already goes through getClient as unopened and fails with -200.
        sessionStatus = HJActionSessionStatus.SESSION_UNOPEND;
        if (observers != null && observers.size() != 0) {
            for (StateListener listener : observers) {
                if (listener != null) {
                    // When called from the login observer, from is the uid of the last successful
                    // login, or 999999 if none has happened yet.
                    listener.onEnter(from);
                }
            }
        }
    }

    private HJActionSessionManager() {
        // No field initializer sets client, so this branch always runs and the sender is the
        // NativeTcpClient singleton.
        if (client == null) {
            client = NativeTcpClient.getInstance();
        }

        // Without a login module no observer is registered; loginWithToken and logout then fail at
        // once with -200.
        if (ModuleSupport.INSTANCE.getLoginModule() != null) {
            ModuleSupport.INSTANCE.getLoginModule().addObserver(new LoginCoreModuleObserver() {

                // Stays 999999 until the first onLoginSuccess; it is the value
                // handleHeartBeatTimeout passes to observers.
                int uid = 999999;

                @Override
                public void onLoginSuccess(LoginUserInfo loginUserInfo) {
                    // The long identifier is narrowed to int, so identifiers beyond int range
                    // wrap.
                    uid = (int) loginUserInfo.getIdentifier();
                    // The session opens before observers run, so requests they send from onExit
                    // pass getClient.
                    sessionStatus = HJActionSessionStatus.SESSION_OPENED;

                    if (observers == null || observers.size() == 0) {
                        return;
                    }
                    for (final StateListener listener : observers) {
                        if (listener != null) {
                            // Observers get the logged-in user id through onExit.
                            listener.onExit((int) loginUserInfo.getIdentifier());
                        }
                    }
                }

                @Override
                public void onLogout() {
                    // logoutCallback is set by logout() and held weakly; if the caller's callback
                    // was already collected, get() returns null and no result is delivered. The
                    // reference is not cleared here, so a later onLogout also reports to it while
                    // it is still reachable.
                    if (logoutCallback != null) {
                        ResultCallback<Boolean> logoutCallback = HJActionSessionManager.this.logoutCallback.get();
                        if (logoutCallback != null) {
                            logoutCallback.onSuccess(true);
                        }
                    }
                    // The status closes only after the logout callback returns, so code inside
                    // that callback still sees the earlier status.
                    sessionStatus = HJActionSessionStatus.SESSION_UNOPEND;
                }

                @Override
                public void onKicked() {
                    // The synthetic packet has tag 21 and an empty body, the same tag the packet
                    // listener in init routes to kickListener. Kick consumers therefore see one
                    // shape whether the kick comes from the login module or from the socket.
                    if (kickListener != null) {
                        // 21 表示被踢通知
                        kickListener.onPayload(new RawPacket(21, new byte[0]));
                    }
                }

                @Override
                public void onHeartBeatTimeout(boolean b) {
                    // Uses the uid captured at login, or 999999 if no login succeeded.
                    handleHeartBeatTimeout(uid);
                }

                @Override
                public void onSyncTime(int i) {
                    // The server time is passed on unchanged; nothing here stores it.
                    if (syncTimeListener != null) {
                        syncTimeListener.onSyncTime(i);
                    }
                }

            });
        }
    }

    private PacketSender getClient() {
        // Every send method calls this gate; before login, after logout, after a cancelled or
        // failed login, or after a heartbeat timeout it returns null. The caller's callback then
        // gets -200 and nothing reaches the network.
        if (sessionStatus == HJActionSessionStatus.SESSION_OPENED) {
            return client;
        }
        return null;
    }

    /**
     * Must run before requests can succeed, because it configures the native client and attaches
     * the only packet listener this class installs on the sender.
     */
    public void init(Context context, String roomId , String appName, int appVersion, String clientVer, String ip) {
        String deviceBrand = Build.BRAND;
        String netType = NetworkUtils.getNetworkType(context);
        String deviceId = DeviceUtils.getDeviceID(context);

        StringBuilder buf = new StringBuilder();
        buf.append(appName);
        buf.append("_").append(ip);

        // The int handed to the native client as inet comes from clientVer and appVersion.
        int inet = AppInfo.ipToInt(clientVer, appVersion);

        NativeClient.getInstance().init(
                deviceBrand,
                "4.0.4",
                netType,
                "",
                deviceId,
                buf.toString(),
                inet,
                roomId,
                context);

        // Fills the shared parser and extension registry before the listener below is attached,
        // and does so on every init call.
        ProtoRegistry.registerParsers();

        client.addListener(new PacketListener() {
            @Override
            public <T extends MessageLite> void onMessage(final int cmd, final int subCmd, final T pkg) {
                // Pushed protobuf messages always go to pushListener; this path never routes a
                // kick.
                if (pushListener != null) {
                    pushListener.onMessage(cmd, subCmd, pkg);
                }
            }

            // Every payload is cast to RawPacket, so payloads delivered here must be of that type.
            // Tag 21 goes to kickListener and any other tag goes to pushListener.
            @Override
            public <T extends Packet> void onPayload(T extension) {
                // 21 表示被踢通知
                if (((RawPacket) extension).getTag() == 21) {
                    if (kickListener != null) {
                        kickListener.onPayload(extension);
                    }
                } else {
                    if (pushListener != null) {
                        pushListener.onPayload(extension);
                    }
                }
            }

            @Override
            public <T extends PacketBase.Packet> void onPacket(final int cmd, final int subCmd, T extension) {
                // Only the pair cmd 1 and subCmd 1 counts as a kick; a packet with cmd 1 and any
                // other subCmd goes to pushListener.
                if (cmd == CmdIds.CMD_1 && subCmd == CmdIds.CMD_1) {
                    if (kickListener != null) {
                        // 被踢
                        kickListener.onPacket(cmd, subCmd, extension);
                    }
                } else {
                    if (pushListener != null) {
                        pushListener.onPacket(cmd, subCmd, extension);
                    }
                }
            }
        });
    }

    /**
     * Package-private and weak: it is set by logout and read by the login observer's onLogout, so
     * the caller must keep the callback reachable until logout completes.
     */
    WeakReference<ResultCallback<Boolean>> logoutCallback = null;

    /**
     * Login with token.
     *
     * @param request       the login request
     * @param loginCallback the login callback
     */
    public void loginWithToken(CCNativeLogin.ConnectRequest request, final ResultCallback<CCNativeLogin.LoginResponse> loginCallback) {
        // With no sender or no login module, the caller gets -200 and the session is marked
        // unopened without any login attempt.
        if (client == null || ModuleSupport.INSTANCE.getLoginModule() == null) {
            if (loginCallback != null) {
                loginCallback.onError(-200, null);
            }
            sessionStatus = HJActionSessionStatus.SESSION_UNOPEND;
            return;
        }

        // Only requests carrying the tokenLogin extension are handled; any other request gets
        // -10004 and sessionStatus is left as it was.
        if (request.hasExtension(CCNativeLogin.tokenLogin)) {
            CCNativeLogin.TokenLogin data = request.getExtension(CCNativeLogin.tokenLogin);

            // The platform enum number is narrowed to a byte for the login module.
            ModuleSupport.INSTANCE.getLoginModule().login(data.getAccount(), data.getAccessToken(), (byte) data.getPlatform().getNumber(), new LoginObserver() {
                @Override
                public void onCancel() {
                    // A cancelled login reports -10007 and closes the session.
                    loginCallback.onError(-10007, "login canceled!!");
                    sessionStatus = HJActionSessionStatus.SESSION_UNOPEND;
                }

                @Override
                public void onSuccess(final LoginUserInfo loginUserInfo) {
                    // The login module's user info is copied into a protobuf LoginResponse, with
                    // result type Server and login type 2 set as fixed values.
                    CCNativeLogin.LoginResponse.Builder builder = CCNativeLogin.LoginResponse.newBuilder();
                    builder.setAccessToken(loginUserInfo.getAccessToken());
                    builder.setRefreshToken(loginUserInfo.getRefreshToken());
                    builder.setLoginName(loginUserInfo.getLoginname());
                    builder.setNickname(loginUserInfo.getNickname());
                    builder.setUserId((int) loginUserInfo.getIdentifier());
                    builder.setResultType(CCNativeLogin.ResultType.Server);
                    builder.setLoginType(2);
                    // If the server token is not a decimal int, parseInt throws, so neither the
                    // callback nor the status update below runs.
                    builder.setServerToken(Integer.parseInt(loginUserInfo.getServerToken()));


                    // The status opens only after the callback returns, so a request sent inside
                    // onSuccess is refused with -200 unless the login observer's onLoginSuccess
                    // has already opened the session.
                    loginCallback.onSuccess(builder.build());
                    sessionStatus = HJActionSessionStatus.SESSION_OPENED;
                }

                @Override
                public void onFail(long code) {
                    // The native long error code is narrowed to int for the callback.
                    loginCallback.onError((int) code, "login failed look up native error code table!!!");
                    sessionStatus = HJActionSessionStatus.SESSION_UNOPEND;
                }
            });
        } else {
            loginCallback.onError(-10004, "only support token login!!!");
        }
    }

    /**
     * Logout.
     */
    public void logout(ResultCallback<Boolean> callback) {
        // Same precondition as loginWithToken: with no sender or no login module, the caller gets
        // -200 and the session is marked unopened.
        if (client == null || ModuleSupport.INSTANCE.getLoginModule() == null) {
            if (callback != null) {
                callback.onError(-200, null);
            }
            sessionStatus = HJActionSessionStatus.SESSION_UNOPEND;
            return;
        }
        // 回调在 onLogout 监听中通知
        logoutCallback = new WeakReference<>(callback);
        // The result arrives later through onLogout. A null callback leads to an empty weak
        // reference, so no result is delivered.
        ModuleSupport.INSTANCE.getLoginModule().logout();
    }


    // 对外提供的发送请求的接口

    /**
     * Send request.
     *
     * @param <T1>     the type parameter
     * @param <T2>     the type parameter
     * @param cmd      the cmd
     * @param subCmd   the sub cmd
     * @param reqPkg   the req pkg
     * @param callback the callback
     */
    public <T1 extends MessageLite, T2 extends MessageLite> void sendRequest(final int cmd, final int subCmd,
                                                                             final T1 reqPkg,
                                                                             final ResultCallback<T2> callback) {
        // startTime is captured for the elapsed-time log lines written when the result or the
        // error comes back.
        final long startTime = System.currentTimeMillis();
        PacketCallback listenerCallback = null;
        // With a null callback the sender gets a null PacketCallback, so the response, if any,
        // reaches no caller.
        if (callback != null) {
            listenerCallback = new PacketCallback() {
                @Override
                public <T extends MessageLite> void onResult(T packet) {
                    LogUtils.d(TAG, "---------tcp result start-----------------");
                    LogUtils.d(TAG, "consume time " + (System.currentTimeMillis() - startTime));
                    LogUtils.d(TAG, "---------tcp result end-----------------");
                    if (MessageLite.Builder.class.isAssignableFrom(MessageLite.Builder.class)) {
                        // Erasure leaves the cast to T2 unchecked, so a response of the wrong type
                        // only fails where the caller uses it, as a ClassCastException.
                        callback.onSuccess((T2) packet);
                    } else {
                        callback.onError(-10004, "类型不配对");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.d(TAG, "---------tcp result start-----------------");
                    LogUtils.d(TAG, "consume time " + (System.currentTimeMillis() - startTime));
                    LogUtils.d(TAG, "tcp result is error ：" + code + "msg:" + message);
                    LogUtils.d(TAG, "---------tcp result end-----------------");
                    callback.onError(code, message);
                }
            };
        }
        // This local variable hides the field; it is null unless the session is open.
        PacketSender client = getClient();
        LogUtils.d(TAG, "---------tcp request start-----------------");
        LogUtils.d(TAG, "client is ：" + client);
        LogUtils.d(TAG, "cmd is ：" + cmd + ";subCmd is :" + subCmd);
        LogUtils.d(TAG, "---------tcp request end-----------------");
        // Sends only when the session is open; otherwise the caller, if it gave a callback, gets
        // -200.
        if (client != null) {
            client.sendMessage(cmd, subCmd, reqPkg, listenerCallback);
        } else if (callback != null) {
            // 当前会话没有建立
            callback.onError(-200, null);
        }
    }

    /**
     * Works like sendRequest, but the sender wraps reqPkg in the given OfficialAccountRequest
     * extension before sending.
     */
    public <T1 extends MessageLite, T2 extends MessageLite> void sendExtensionRequest(final int cmd, final int subCmd,
                                                                                      GeneratedMessageLite.GeneratedExtension<CCNativeOfficialAccountBase.OfficialAccountRequest, T1> extension,
                                                                                      final T1 reqPkg,
                                                                                      final ResultCallback<T2> callback) {
        final long startTime = System.currentTimeMillis();
        PacketCallback listenerCallback = null;
        if (callback != null) {
            listenerCallback = new PacketCallback() {
                @Override
                public <T extends MessageLite> void onResult(T packet) {
                    LogUtils.d(TAG, "---------tcp result start-----------------");
                    LogUtils.d(TAG, "consume time " + (System.currentTimeMillis() - startTime));
                    LogUtils.d(TAG, "---------tcp result end-----------------");
                    if (MessageLite.Builder.class.isAssignableFrom(MessageLite.Builder.class)) {
                        callback.onSuccess((T2) packet);
                    } else {
                        callback.onError(-10004, "类型不配对");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.d(TAG, "---------tcp result start-----------------");
                    LogUtils.d(TAG, "consume time " + (System.currentTimeMillis() - startTime));
                    LogUtils.d(TAG, "tcp result is error ：" + code + "msg:" + message);
                    LogUtils.d(TAG, "---------tcp result end-----------------");
                    callback.onError(code, message);
                }
            };
        }
        PacketSender client = getClient();
        LogUtils.d(TAG, "---------tcp request start-----------------");
        LogUtils.d(TAG, "client is ：" + client);
        LogUtils.d(TAG, "cmd is ：" + cmd + ";subCmd is :" + subCmd);
        LogUtils.d(TAG, "---------tcp request end-----------------");
        if (client != null) {
            client.sendOfficialAccountExtension(cmd, subCmd, extension, reqPkg, listenerCallback);
        } else if (callback != null) {
            // 当前会话没有建立
            callback.onError(-200, null);
        }
    }

    /**
     * Works like sendRequest, but reqPkg goes out as the given TGroupMessage extension, together
     * with the group id gid.
     */
    public <T1 extends MessageLite, T2 extends MessageLite> void sendGroupRequest(final int cmd, final int subCmd,
                                                                                  GeneratedMessageLite.GeneratedExtension<CCNativeTGroupBase.TGroupMessage, T1> extension,
                                                                                  final T1 reqPkg, final int gid,
                                                                                  final ResultCallback<T2> callback) {
        final long startTime = System.currentTimeMillis();
        PacketCallback listenerCallback = null;
        if (callback != null) {
            listenerCallback = new PacketCallback() {
                @Override
                public <T extends MessageLite> void onResult(T packet) {
                    LogUtils.d(TAG, "---------tcp result start-----------------");
                    LogUtils.d(TAG, "consume time " + (System.currentTimeMillis() - startTime));
                    LogUtils.d(TAG, "---------tcp result end-----------------");
                    if (MessageLite.Builder.class.isAssignableFrom(MessageLite.Builder.class)) {
                        callback.onSuccess((T2) packet);
                    } else {
                        callback.onError(-10004, "类型不配对");
                        LogUtils.d(TAG, "callback success:" + callback.hashCode());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.d(TAG, "---------tcp result start-----------------");
                    LogUtils.d(TAG, "consume time " + (System.currentTimeMillis() - startTime));
                    LogUtils.d(TAG, "tcp result is error ：" + code + "msg:" + message);
                    LogUtils.d(TAG, "---------tcp result end-----------------");
                    callback.onError(code, message);
                }
            };
        }
        PacketSender client = getClient();
        LogUtils.d(TAG, "---------tcp request start-----------------");
        LogUtils.d(TAG, "client is ：" + client);
        LogUtils.d(TAG, "cmd is ：" + cmd + ";subCmd is :" + subCmd);
        LogUtils.d(TAG, "---------tcp request end-----------------");
        if (client != null) {
            client.sendExtensionWithFlags(cmd, subCmd, extension, reqPkg, gid, listenerCallback);
        } else if (callback != null) {
            // 当前会话没有建立
            callback.onError(-200, null);
        }
    }

    /**
     * Sends a complete Packet. Unlike the generic senders, it checks the result's type: anything
     * that is not a PacketBase.Packet gets -10004 instead of an unchecked cast.
     */
    public void sendPacketRequest(final int cmd, final int subCmd,
                                  final PacketBase.Packet reqPkg,
                                  final ResultCallback<PacketBase.Packet> callback) {
        final long startTime = System.currentTimeMillis();
        PacketCallback listenerCallback = null;
        if (callback != null) {
            listenerCallback = new PacketCallback() {
                @Override
                public <T extends MessageLite> void onResult(T t) {
                    logTcp("result", "consume time " + (System.currentTimeMillis() - startTime));
                    if (t instanceof PacketBase.Packet) {
                        callback.onSuccess((PacketBase.Packet) t);
                    } else {
                        callback.onError(-10004, "类型不配对1");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    logTcp("result", "consume time " + (System.currentTimeMillis() - startTime) + "\ntcp result is error ：" + code + "msg:" + message);
                    callback.onError(code, message);
                }
            };
        }
        PacketSender client = getClient();
        logTcp("request", "client is ：" + client + "\n cmd is ：" + cmd + ";subCmd is :" + subCmd);
        if (client != null) {
            client.sendPacket(cmd, subCmd, reqPkg, listenerCallback);
        } else if (callback != null) {
            // 当前会话没有建立
            callback.onError(-200, null);
        }
    }

    /**
     * reqCase tells the sender which body field carries reqPkg. caseType names the body expected
     * in the response, and that body is unwrapped before it reaches the callback.
     */
    public <T1 extends MessageLite, T2 extends MessageLite> void sendBodyRequest(final int cmd, final int subCmd,
                                                                                 PacketBase.Packet.BodyCase reqCase,
                                                                                 final T1 reqPkg,
                                                                                 final PacketBase.Packet.BodyCase caseType,
                                                                                 final ResultCallback<T2> callback) {
        final long startTime = System.currentTimeMillis();
        PacketCallback listenerCallback = null;
        if (callback != null) {
            listenerCallback = new PacketCallback() {
                @Override
                public <T extends MessageLite> void onResult(T t) {
                    LogUtils.d(TAG, "---------tcp result start-----------------");
                    LogUtils.d(TAG, "consume time " + (System.currentTimeMillis() - startTime));
                    LogUtils.d(TAG, "---------tcp result end-----------------");
                    if (callback != null) {
                        if (t instanceof PacketBase.Packet) {
                            PacketBase.Packet packet = (PacketBase.Packet) t;
                            // Example: if caseType is BUDDY_RESPONSE and the response body is
                            // BUDDY_RESPONSE, getBuddyResponse goes to onSuccess. If the response
                            // body is TGROUP_RESPONSE, the callback gets -10004 "类型不配对2". If the
                            // case matches but is not one of the seven listed, it gets "类型不配对3".
                            if (packet.getBodyCase().getNumber() == caseType.getNumber()) {
                                switch (packet.getBodyCase()) {
                                    case USERINFO_RESPONSE:
                                        callback.onSuccess((T2) packet.getUserinfoResponse());
                                        break;
                                    case BUDDY_RESPONSE:
                                        callback.onSuccess((T2) packet.getBuddyResponse());
                                        break;
                                    case TGROUP_RESPONSE:
                                        callback.onSuccess((T2) packet.getTgroupResponse());
                                        break;
                                    case MISC_RESPONSE:
                                        callback.onSuccess((T2) packet.getMiscResponse());
                                        break;
                                    case LEGALITY_RESPONSE:
                                        callback.onSuccess((T2) packet.getLegalityResponse());
                                        break;
                                    case WIDGET_RESPONSE:
                                        callback.onSuccess((T2) packet.getWidgetResponse());
                                        break;
                                    case NOTICE_RESPONSE:
                                        callback.onSuccess((T2) packet.getNoticeResponse());
                                        break;
                                    default: {
                                        callback.onError(-10004, "类型不配对3");
                                    }
                                }
                            } else {
                                callback.onError(-10004, "类型不配对2");
                            }
                        } else {
                            callback.onError(-10004, "类型不配对1");
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.d(TAG, "---------tcp result start-----------------");
                    LogUtils.d(TAG, "consume time " + (System.currentTimeMillis() - startTime));
                    LogUtils.d(TAG, "tcp result is error ：" + code + "msg:" + message);
                    LogUtils.d(TAG, "---------tcp result end-----------------");
                    callback.onError(code, message);
                }
            };
        }
        PacketSender client = getClient();
        LogUtils.d(TAG, "---------tcp request start-----------------");
        LogUtils.d(TAG, "client is ：" + client);
        LogUtils.d(TAG, "cmd is ：" + cmd + ";subCmd is :" + subCmd);
        LogUtils.d(TAG, "---------tcp request end-----------------");
        if (client != null) {
            client.sendBody(cmd, subCmd, reqCase, reqPkg, listenerCallback);
        } else if (callback != null) {
            // 当前会话没有建立
            callback.onError(-200, null);
        }
    }

    /**
     * Writes the start banner, the info and the end banner as one log entry. The tag is joined to
     * "start" and "end" with no space, so "result" logs as "tcp resultstart".
     */
    private void logTcp(String tag, String info) {
        LogUtils.d(TAG, "\n---------tcp " + tag + "start--------------- \n" + info + "\n---------tcp " + tag + "end-----------------");
    }
}
