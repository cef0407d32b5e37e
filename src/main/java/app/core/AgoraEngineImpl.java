package app.core;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The engine AgoraEngine.create keeps: one RtcEngine for the app id, made by initialize. Its events
 * go to the listener given at creation, to the handler set with setEventHandler, and a join also
 * to the callback of the registered live broadcast.
 */
class AgoraEngineImpl extends AgoraEngine {
    private Context context;
    private String appId;
    private AgoraEventListener listener;
    private IRtcEngineEventHandler eventHandler;
    private RtcEngine rtcEngine;
    private VideoConfig videoConfig = new VideoConfig();
    private LiveBroadcastController controller;

    private final IRtcEngineEventHandler events = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (listener != null) {
                listener.onJoinSuccess(channel, uid, elapsed);
            }
            if (eventHandler != null) {
                eventHandler.onJoinChannelSuccess(channel, uid, elapsed);
            }
            if (controller != null && controller.getCallback() != null) {
                controller.getCallback().onJoinSuccess(String.valueOf(uid));
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            if (listener != null) {
                listener.onReconnect();
            }
            if (eventHandler != null) {
                eventHandler.onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            if (listener != null) {
                listener.onLeaveChannel();
            }
            if (eventHandler != null) {
                eventHandler.onLeaveChannel(stats);
            }
        }

        @Override
        public void onWarning(int warn) {
            if (listener != null) {
                listener.onWarning(warn);
            }
            if (eventHandler != null) {
                eventHandler.onWarning(warn);
            }
        }

        @Override
        public void onError(int err) {
            if (listener != null) {
                listener.onError(err);
            }
            if (eventHandler != null) {
                eventHandler.onError(err);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            if (listener != null) {
                listener.onStatsUpdate(stats);
            }
            if (eventHandler != null) {
                eventHandler.onRtcStats(stats);
            }
        }

        @Override
        public void onConnectionLost() {
            if (listener != null) {
                listener.onConnectionLost();
            }
            if (eventHandler != null) {
                eventHandler.onConnectionLost();
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (listener != null) {
                listener.onUserJoined(null, uid, elapsed);
            }
            if (eventHandler != null) {
                eventHandler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            if (listener != null) {
                listener.onVideoSizeChanged(uid, width, height);
                listener.onFirstFrame();
            }
            if (eventHandler != null) {
                eventHandler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }
        }
    };

    AgoraEngineImpl(Context context, String appId, AgoraEventListener listener) {
        update(context, appId, listener);
    }

    void update(Context context, String appId, AgoraEventListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.listener = listener;
    }

    /** Leaves the channel and lets go of the handlers; AgoraEngine.destroy then destroys the RtcEngine. */
    void shutdown() {
        leaveChannel();
        controller = null;
        eventHandler = null;
        listener = null;
        rtcEngine = null;
    }

    @Override
    public int initialize() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(context, appId, events);
        }
        return 0;
    }

    @Override
    public void setEventHandler(IRtcEngineEventHandler handler) {
        this.eventHandler = handler;
    }

    @Override
    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    @Override
    public int setLogPath(String filePath) {
        return rtcEngine.setLogFile(filePath);
    }

    @Override
    public int setupLocalVideo(SurfaceView view, int uid) {
        return rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /** Video is on for the channel only when the config enables it; the config is kept for the broadcast. */
    @Override
    public int joinChannel(String token, String channelName, VideoConfig config, int uid) {
        if (config != null) {
            videoConfig = config;
        }
        if (videoConfig.enabled) {
            rtcEngine.enableVideo();
        } else {
            rtcEngine.disableVideo();
        }
        return rtcEngine.joinChannel(token, channelName, null, uid);
    }

    @Override
    public int leaveChannel() {
        return rtcEngine == null ? 0 : rtcEngine.leaveChannel();
    }

    @Override
    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    @Override
    public void registerController(LiveBroadcastController controller) {
        this.controller = controller;
        if (controller.getCallback() != null) {
            controller.getCallback().onControllerReady(controller);
        }
    }
}
