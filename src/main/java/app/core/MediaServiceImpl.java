/*
 * Process-wide media session manager for a group's audio and video channel, with all state kept in
 * static fields behind the INSTANCE singleton. The expected order is initialize to set the
 * callbacks, create to start the engine and register listeners, enterChannel to request the
 * address, then a code 1 media-info reply that triggers realEnterChannel; leaveChannel and destroy
 * unwind this. The listener classes read and update the shared MediaInfo through the static
 * accessors at the end. Engine work is delegated to the voice repository proxy, and outcomes go
 * back through the OnMediaCallback set in initialize.
 */
package app.core;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.content.Context;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.medialibrary.MediaEvenListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * 连麦相关能力的实现
 */
public final class MediaServiceImpl implements MediaService {

    public static final MediaServiceImpl INSTANCE = new MediaServiceImpl();

    /**
     * Weak so the service does not keep the caller's Context alive; every use goes through a null
     * check and get(), which can yield null once the Context is collected.
     */
    private static WeakReference<Context> contextReference;
    private static OnMediaNotify mediaNotify;
    private static MediaService2 mediaProxy;
    private static OnMediaCallback mediaCallback;

    /**
     * Non-null only between enterChannel and leaveChannel; both media-info listeners ignore
     * updates while it is null.
     */
    private static MediaInfo mediaInfo;

    /**
     * Group whose engine was created, reset to 0 by destroy; narrowed to int for calls that take
     * an int group id.
     */
    private static long groupId;
    //文件保持路径
    private static String logFilePath;

    private static final BaseMediaEventListener mediaEventListener;

    /**
     * isMediaInit tracks engine init and isMediaEnter the last join result; mediaRecovery is only
     * stored and returned here.
     */
    private static boolean isMediaInit;
    private static boolean isMediaEnter;
    private static boolean mediaRecovery;

    private static MediaOptions mediaConfig;

    static {
        // Reports engine errors only while the current MediaInfo's upload flag is 1; codes 1, 2
        // and 3 map to CRITICAL, CB_ERROR and SDK_ERROR, and anything else maps to OTHER.
        mediaEventListener = new BaseMediaEventListener() {
            @Override
            public void onError(int error, @Nullable String bi) {
                if (INSTANCE.isNeedUploadLog()) {
                    //上报
                    String type;
                    switch (error) {
                        case 1:
                            type = "CRITICAL";
                            break;
                        case 2:
                            type = "CB_ERROR";
                            break;
                        case 3:
                            type = "SDK_ERROR";
                            break;
                        default:
                            type = "OTHER";
                            break;
                    }
                    Logger.d(TAG, "agora event bi:" + bi);
                    // The context passed on is null if create was never called or the caller's
                    // Context was collected.
                    BIReportHelper.reportLinkEvent(contextReference != null ? contextReference.get() : null, "2390", "2390001",
                            new MediaEngineError((int) groupId, type, bi).toJson2());
                }
            }
        };
    }


    /**
     * Note the pairing: the merge listener is held as mediaInfoChangeCallBack and subscribed under
     * code 1, the change listener as mediaInfoNotifyCallBack under code 9.
     */
    private static final Observer observer = ThirdMediaObserver.INSTANCE;
    private static final SuccessCallback<MediaInfo> mediaInfoChangeCallBack = MediaInfoMergeListener.INSTANCE;
    private static final SuccessCallback<MediaInfo> mediaInfoNotifyCallBack = MediaInfoChangeListener.INSTANCE;

    private MediaServiceImpl() {
    }

    /**
     * 初始化实例
     *
     * @param callback 回调
     * @param notify   事件
     */
    @Override
    public void initialize(@Nullable OnMediaCallback callback, @Nullable OnMediaNotify notify) {
        mediaCallback = callback;
        mediaNotify = notify;
    }

    @Override
    public boolean create(@NotNull Context context, long curGroupId, @NotNull MediaOptions config) {
        // The Context is replaced on every call, including the early return for an already-created
        // group.
        if (contextReference != null) {
            contextReference.clear();
        }
        contextReference = null;

        contextReference = new WeakReference<>(context);
        Logger.i(TAG, "create groupId = " + groupId + "; curGroupId = " + curGroupId + "; isMediaInit = " + isMediaInit);
        // Same group already initialized: re-announce init success and return true without
        // touching the engine.
        if (isMediaInit && curGroupId == groupId) {
            if (mediaCallback != null) {
                mediaCallback.onMediaInit(groupId, isMediaInit);
            }
            return isMediaInit;
        }

        // Switching groups tears down the old session, which leaves its channel and unsubscribes
        // its listeners, before the new group is set up.
        if (isMediaInit && curGroupId != groupId) {
            destroy();
        }

        groupId = curGroupId;
        logFilePath = config.url;
        mediaConfig = config;
        // Listeners are registered before the engine is initialized.
        register();
        return initMedia(config);
    }

    /**
     * 进入频道
     */
    @Override
    public void enterChannel(long curGroupId) {
        Logger.i(TAG, "enterChannel groupId = " + groupId + "; curGroupId = " + curGroupId + "; isMediaEnter = " + isMediaEnter);
        // Not yet in a channel: start a fresh MediaInfo and ask for the address; the join happens
        // later in the code 1 listener.
        if (!isMediaEnter) {
            mediaInfo = new MediaInfo();
            mediaProxy.queryAddress((int) groupId);
        } else if (curGroupId == groupId) {
            if (mediaCallback != null) {
                mediaCallback.onMediaEnterChannel(curGroupId, true, mediaInfo);
            }
        } else {
            //先退出当前的，再回调进入失败给界面
            destroy();
            // By now mediaInfo is null, since destroy runs leaveChannel, so the failure callback
            // carries null info.
            if (mediaCallback != null) {
                mediaCallback.onMediaEnterChannel(curGroupId, false, mediaInfo);
            }
        }
    }

    /**
     * 离开频道
     */
    @Override
    public void leaveChannel() {
        Logger.i(TAG, "leaveChannel groupId = " + groupId);

        mediaProxy.exitChannel();
        if (mediaCallback != null) {
            mediaCallback.onMediaLeaveChannel(groupId);
        }
        // Clearing isMediaEnter and mediaInfo makes the next enterChannel start over with a new
        // address query.
        isMediaEnter = false;
        mediaInfo = null;
    }

    /**
     * 处理日志、注销监听、离开频道并销毁
     */
    @Override
    public void destroy() {
        Logger.i(TAG, "destroy groupId = " + groupId);
        // processLogFile must run before leaveChannel and the mediaConfig reset, because it reads
        // mediaInfo's upload flag and mediaConfig's startPosition, which those steps clear.
        processLogFile();
        unregister();
        leaveChannel();
        mediaProxy.shutDown();
        if (mediaCallback != null) {
            mediaCallback.onMediaDestroy(groupId);
        }
        // After this, create for any group performs a full init again.
        isMediaInit = false;
        mediaConfig = null;
        groupId = 0;
    }

    /**
     * 恢复视频：接收全部媒体数据
     */
    @Override
    public void resumeVideo() {
        setMediaReceive(true);
    }

    /**
     * 暂停视频：不接收全部媒体数据
     */
    @Override
    public void pauseVideo() {
        setMediaReceive(false);
    }

    /**
     * 开/闭 本地视频的发送
     */
    @Override
    public void muteLocalVideo(boolean mute) {
        mediaProxy.setLocalPreview(mute);
    }

    /**
     * 开/闭 接收全部远端视频码流
     */
    @Override
    public void muteAllRemoteVideo(boolean mute) {
        mediaProxy.setRemoteVideoMuted(mute);
    }

    /**
     * 开/闭 接收全部远端音频码流
     */
    @Override
    public void muteAllAudio(boolean mute) {
        Logger.e(TAG, "muteAllAudio： mute = " + mute);
        mediaProxy.setAllMuted(mute);
    }

    @Override
    public void muteLocalAudio() {
        mediaProxy.enableAudio();
        mediaProxy.setAudioEnabled(false);
    }

    @Override
    public void muteRemoteAudio(boolean mute) {
        Logger.i(TAG, "muteRemoteAudio： mute = " + mute);
        mediaProxy.setRemoteAudioMuted(mute);
    }

    @Override
    @NotNull
    public TGroupVideoProxy getVideoProxy() {
        return videoProxy;
    }

    private static final TGroupVideoProxy videoProxy;

    static {
        // Both proxies are fetched once at class load, so later changes in ServiceLocator are not
        // seen here.
        mediaProxy = ServiceLocator.getInstance().getVoiceRepository();
        ServiceLocator proxyFactory = ServiceLocator.getInstance();
        videoProxy = proxyFactory.getVideoProxy();
    }

    @Override
    @NotNull
    public MediaService2 getMedia() {
        return mediaProxy;
    }

    @Override
    public boolean joinLive(long curGroupId) {
        Logger.i(TAG, "joinLive groupId = " + groupId + "; curGroupId = " + curGroupId + "; isMediaEnter = " + isMediaEnter);
        // True only when the given group is the created one and the last join succeeded.
        return curGroupId == groupId && isMediaEnter;
    }

    /**
     * 当前是否已进入频道
     */
    @Override
    public boolean joinLive() {
        return isMediaEnter;
    }

    @Override
    public void setMediaRecovery(boolean recovery) {
        mediaRecovery = recovery;
    }

    @Override
    public boolean getMediaRecovery() {
        return mediaRecovery;
    }

    private void realEnterChannel(MediaInfo media) {
        // isMediaEnter holds the proxy's join result, so a failed join leaves it false and the
        // callback reports the failure; a null media passes a null address.
        isMediaEnter = mediaProxy.joinChannel(media != null ? media.getAddress() : null);
        Logger.i(TAG, "realEnterChannel: isMediaEnter = " + isMediaEnter);
        if (mediaCallback != null) {
            mediaCallback.onMediaEnterChannel(groupId, isMediaEnter, media);
        }
    }

    static final private String TAG = "MediaServiceImpl";

    /**
     * 设置是否接收全部媒体数据
     *
     * @param isAllData true:接收全部， false:不接收全部
     */
    private void setMediaReceive(boolean isAllData) {
        ServiceLocator proxyFactory = ServiceLocator.getInstance();
        GroupVo vo = proxyFactory.getLogRepository().getLiteGroup(groupId);
        // 引擎类型为1时不设置
        if (vo != null && vo.getEngine_type() == 1) {
            return;
        }
        ExecutorManager.getInstance().executeConcurrent(new SetMediaReceiveTask(isAllData));
    }

    /**
     * 把移动端视频参数设置到SDK
     */
    private void handleVideoParamOfMobile(MediaInfo.VideoParameter videoParam) {
        // Null parameters are ignored; otherwise the second set of resolution, bit rate and frame
        // rate values goes to setVideoConfig.
        if (videoParam == null) {
            return;
        }
        Logger.d(TAG, "handleVideoParamOfMobile: " + videoParam.toString());
        mediaProxy.setVideoConfig(videoParam.getResolutionX2(), videoParam.getResolutionY2(), videoParam.getBitRate2(), videoParam.getFrameRate2());
    }

    private boolean initMedia(MediaOptions options) {
        Logger.d(TAG, "initMedia");
        //尝试3次
        int ii = 3;
        // Up to three attempts. Trace: ii=3 fails and becomes 2, fails and becomes 1, fails again
        // and, since ii==1, reports onMediaInit(false) and returns false; any success reports true
        // and breaks out.
        while (ii >= 1) {
            isMediaInit = mediaProxy.init(options, contextReference != null ? contextReference.get() : null);
            if (!isMediaInit) {
                Logger.i(TAG, "initMedia failed. recover recount :" + ii);
                if (ii == 1) {
                    if (mediaCallback != null) {
                        mediaCallback.onMediaInit(groupId, false);
                    }

                    return false;
                }
                ii--;
            } else {
                Logger.i(TAG, "initMedia success");
                if (mediaCallback != null) {
                    mediaCallback.onMediaInit(groupId, isMediaInit);
                }
                break;
            }
        }
        return isMediaInit;
    }

    private void register() {
        // Adds the engine error listener, the observer on the sale-info state and the two
        // media-info subscriptions; unregister removes the same four.
        mediaProxy.addListener((MediaEvenListener) mediaEventListener);

        ServiceLocator proxyFactory = ServiceLocator.getInstance();
        GroupNotifyListener notifyProxy = proxyFactory.getTaskRepository();
        notifyProxy.getSaleInfoState().addObserver(observer);

        ServiceLocator proxyFactory1 = ServiceLocator.getInstance();
        proxyFactory1.getPersonRepository().subscribeCode(1, mediaInfoChangeCallBack);

        ServiceLocator proxyFactory2 = ServiceLocator.getInstance();
        proxyFactory2.getPersonRepository().subscribeCode(9, mediaInfoNotifyCallBack);
    }

    private void unregister() {
        mediaProxy.removeListener((MediaEvenListener) mediaEventListener);

        ServiceLocator proxyFactory = ServiceLocator.getInstance();
        GroupNotifyListener notifyProxy = proxyFactory.getTaskRepository();
        notifyProxy.getSaleInfoState().deleteObserver(observer);

        ServiceLocator proxyFactory1 = ServiceLocator.getInstance();
        proxyFactory1.getPersonRepository().unsubscribeCode(1, mediaInfoChangeCallBack);

        ServiceLocator proxyFactory2 = ServiceLocator.getInstance();
        proxyFactory2.getPersonRepository().unsubscribeCode(9, mediaInfoNotifyCallBack);
    }

    /**
     * 判断是否是AV引擎
     *
     * @return
     */
    private boolean isAVEngine() {
        // AV engine means a config with startPosition above 0; no config counts as false.
        return mediaConfig != null ? mediaConfig.startPosition > 0 : false;
    }

    /**
     * 是否需要上传日志
     *
     * @return
     */
    private boolean isNeedUploadLog() {
        // Requires a MediaInfo whose upload parameter reports 1; null info or a null parameter
        // yields false.
        if (mediaInfo != null) {
            MediaInfo.LogUploadParameter logUploadParameter = mediaInfo.getAgoraParameter();
            return logUploadParameter != null && logUploadParameter.getUpload() == 1;
        }
        return false;
    }

    private void processLogFile() {
        // Only for the AV engine: upload the log when the flag is set, otherwise rename it into
        // the app's private log directory.
        if (isAVEngine()) {
            //需要上传日志时
            if (isNeedUploadLog()) {
                ///异步上传 文件
                Logger.d(TAG, "upload log file");
                int userId = AccountLoginManager.getInstance().isLoggedIn() ? AccountLoginManager.getInstance().getUserId() : CcAccountStore.getInstance().getAnonymousId();
                //按用户id错开上传时间
                long randomDelay = (userId % 500) * 10;
                BIReportBuilder.create().uploadLog(contextReference != null ? contextReference.get() : null, logFilePath, randomDelay);
            } else {
                //重命名日志文件名
                Context context = contextReference != null ?  contextReference.get() : null;
                File dir = context != null ? context.getDir("log", Context.MODE_PRIVATE) : null;
                String dirPath = dir != null ? dir.getAbsolutePath() : null;
                String agoraLogPath = dirPath + "/agoraEngine.log";
                File agoraLogFile = new File(agoraLogPath);
                File logFile = new File(logFilePath);
                // Renames only when the file at the config.url path exists.
                if (logFile.exists()) {
                    logFile.renameTo(agoraLogFile);
                }
            }
        }
    }

    /**
     * Static accessors used by the listener and task classes; each returns the shared static field
     * and does not consult the service argument.
     */
    @Nullable
    public static MediaInfo getMediaInfo(MediaServiceImpl service) {
        return mediaInfo;
    }

    @Nullable
    public static OnMediaCallback getMediaCallback(MediaServiceImpl service) {
        return mediaCallback;
    }

    @Nullable
    public static OnMediaNotify getMediaNotify(MediaServiceImpl service) {
        return mediaNotify;
    }

    @NotNull
    public static MediaService2 getMediaProxy(MediaServiceImpl service) {
        return mediaProxy;
    }

    @NotNull
    public static String getTag(MediaServiceImpl service) {
        return TAG;
    }

    public static long getGroupId(MediaServiceImpl service) {
        return groupId;
    }

    /**
     * These two route listener calls into the private handlers of the instance passed in.
     */
    public static void applyVideoParameter(MediaServiceImpl service, @Nullable MediaInfo.VideoParameter videoParam) {
        service.handleVideoParamOfMobile(videoParam);
    }

    public static void applyMediaInfo(MediaServiceImpl service, @Nullable MediaInfo media) {
        service.realEnterChannel(media);
    }
}
