// Stand-in for the Agora RTC engine (native SDK, not served): no media flows; it keeps channel, role and mute state and reports join and leave to the handler on its own thread.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.live.LiveInjectStreamConfig;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_IN_CHANNEL = -113;

    private static RtcEngine instance;
    private static final ExecutorService callbackThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rtc-callbacks");
            thread.setDaemon(true);
            return thread;
        }
    });

    private IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private int channelProfile;
    private int clientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean previewing;
    private boolean dualStream;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final Set<String> publishUrls = new HashSet<>();
    private final Set<String> injectUrls = new HashSet<>();

    private RtcEngine() {
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            instance = new RtcEngine();
        }
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static String getSdkVersion() {
        return RtcEngineImpl.getSdkVersion();
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_REFUSED;
        }
        channel = channelName;
        // uid 0 asks the engine to pick one.
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channel;
        final int joinedUid = uid;
        report(new Runnable() {
            @Override
            public void run() {
                IRtcEngineEventHandler h = handler;
                if (h != null) {
                    h.onJoinChannelSuccess(joined, joinedUid, 0);
                }
            }
        });
        return Constants.ERR_OK;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return Constants.ERR_OK;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        remoteCanvases.clear();
        publishUrls.clear();
        injectUrls.clear();
        report(new Runnable() {
            @Override
            public void run() {
                IRtcEngineEventHandler h = handler;
                if (h != null) {
                    h.onLeaveChannel(stats);
                }
            }
        });
        return Constants.ERR_OK;
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return Constants.ERR_OK;
    }

    public synchronized int setClientRole(int role) {
        if (role != 1 && role != IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        return Constants.ERR_OK;
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        return Constants.ERR_OK;
    }

    public synchronized int disableVideo() {
        videoEnabled = false;
        return Constants.ERR_OK;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return Constants.ERR_OK;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return Constants.ERR_OK;
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        if (width <= 0 || height <= 0) {
            return ERR_INVALID_ARGUMENT;
        }
        return Constants.ERR_OK;
    }

    public int setLocalRenderMode(int mode) {
        return Constants.ERR_OK;
    }

    public int setLogFile(String filePath) {
        return Constants.ERR_OK;
    }

    public int setParameters(String parameters) {
        return Constants.ERR_OK;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return Constants.ERR_OK;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return ERR_INVALID_ARGUMENT;
        }
        if (canvas.view == null) {
            remoteCanvases.remove(canvas.uid);
        } else {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return Constants.ERR_OK;
    }

    public synchronized int startPreview() {
        previewing = true;
        return Constants.ERR_OK;
    }

    public synchronized int stopPreview() {
        previewing = false;
        return Constants.ERR_OK;
    }

    public int switchCamera() {
        return Constants.ERR_OK;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return Constants.ERR_OK;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return Constants.ERR_OK;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return Constants.ERR_OK;
    }

    public synchronized int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return Constants.ERR_OK;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        mutedRemoteAudio.clear();
        return Constants.ERR_OK;
    }

    public synchronized int muteAllRemoteVideoStreams(boolean muted) {
        allRemoteVideoMuted = muted;
        mutedRemoteVideo.clear();
        return Constants.ERR_OK;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return Constants.ERR_OK;
    }

    public int enableLastmileTest() {
        return Constants.ERR_OK;
    }

    public int disableLastmileTest() {
        return Constants.ERR_OK;
    }

    public synchronized int enableDualStreamMode(boolean enabled) {
        dualStream = enabled;
        return Constants.ERR_OK;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return transcoding == null ? ERR_INVALID_ARGUMENT : Constants.ERR_OK;
    }

    public synchronized int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (channel == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        publishUrls.add(url);
        return Constants.ERR_OK;
    }

    public synchronized int removePublishStreamUrl(String url) {
        publishUrls.remove(url);
        return Constants.ERR_OK;
    }

    public synchronized int addInjectStreamUrl(String url, LiveInjectStreamConfig config) {
        if (channel == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        injectUrls.add(url);
        return Constants.ERR_OK;
    }

    public synchronized int removeInjectStreamUrl(String url) {
        injectUrls.remove(url);
        return Constants.ERR_OK;
    }

    public int addVideoWatermark(AgoraImage image) {
        return image == null ? ERR_INVALID_ARGUMENT : Constants.ERR_OK;
    }

    public int clearVideoWatermarks() {
        return Constants.ERR_OK;
    }

    private void report(Runnable event) {
        callbackThread.execute(event);
    }
}
