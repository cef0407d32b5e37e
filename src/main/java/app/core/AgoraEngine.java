/*
 * Keeps one process-wide AgoraEngineImpl behind an abstract API for joining channels, showing
 * local video and handing its RtcEngine to a LiveBroadcastController. create builds the instance
 * on its first call and afterwards updates that same instance, while destroy shuts it down and
 * releases the SDK engine.
 */
package app.core;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.RtcEngineImpl;

public abstract class AgoraEngine {
    private static AgoraEngineImpl engine;

    public static String getSdkVersion() {
        return RtcEngineImpl.getSdkVersion();
    }

    public static String getMediaEngineVersion() {
        return RtcEngineImpl.getMediaEngineVersion();
    }

    /**
     * Returns null without touching the cached engine when ctx is null. Because it shares the
     * class lock with destroy, two threads cannot both build an instance.
     */
    public static synchronized AgoraEngine create(Context ctx, String appId, AgoraEventListener callback) {
        if (ctx == null) {
            return null;
        }

        if (engine == null) {
            engine = new AgoraEngineImpl(ctx, appId, callback);
        } else {
            engine.update(ctx, appId, callback);
        }
        return engine;
    }

    public static synchronized void destroy() {
        if (engine == null) {
            return;
        }
        // Shutdown runs before the static RtcEngine is destroyed. Clearing the field makes the
        // next create build a new instance instead of updating a shut-down one.
        engine.shutdown();
        engine = null;
        RtcEngine.destroy();
    }

    public abstract int initialize();

    public abstract void setEventHandler(IRtcEngineEventHandler handler);

    public abstract RtcEngine getRtcEngine();

    public abstract int setLogPath(String filePath);

    public abstract int setupLocalVideo(SurfaceView view, int uid);

    public abstract int joinChannel(String token, String channelName, VideoConfig config, int uid);

    public abstract int leaveChannel();

    public abstract VideoConfig getVideoConfig();

    public abstract void registerController(LiveBroadcastController controller);
}
