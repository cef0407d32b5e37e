/*
 * Drives live-streaming actions on the shared engine's RtcEngine: client role, mute state,
 * transcoding, publish and inject URLs, watermarks and camera switching. The engine is held only
 * weakly, so each method fetches it first and returns early, or returns an error code, once it is
 * gone. Mute choices are kept in flags and sent to the SDK only after startBroadcast sets joined.
 * A setMuteState call made before broadcasting therefore takes effect when broadcasting begins.
 */
package app.core;

import android.text.TextUtils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveInjectStreamConfig;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraImage;

import java.lang.ref.WeakReference;

public class LiveBroadcastController {

    /**
     * Weak, so the controller does not keep the engine reachable after AgoraEngine.destroy drops
     * its static reference.
     */
    private WeakReference<AgoraEngine> engineRef;
    private final LiveEventAdapter callback;

    private boolean audioEnabled;
    private boolean videoEnabled;
    /**
     * Set by startBroadcast and never cleared in this class. applyMuteState does nothing while it
     * is false.
     */
    private boolean joined;

    public LiveBroadcastController(AgoraEngine engine, LiveEventAdapter callback) {
        this.engineRef = new WeakReference<>(engine);
        this.callback = callback;

        // Dual-stream mode and registration happen only if the engine is still reachable.
        AgoraEngine agoraEngine = engineRef.get();
        if (agoraEngine != null) {
            agoraEngine.getRtcEngine().enableDualStreamMode(true);
            agoraEngine.registerController(this);
        }
        // Stores the default of audio and video. Nothing reaches the SDK yet because joined is
        // still false.
        setMuteState(3);
    }

    public LiveEventAdapter getCallback() {
        return this.callback;
    }

    public int setTranscoding(LiveTranscoding transcoding) {
        AgoraEngine engine = this.engineRef.get();
        if (engine == null) {
            // Returns -3 when the engine is gone. Any other result comes straight from the SDK.
            return -3;
        }
        return engine.getRtcEngine().setLiveTranscoding(transcoding);
    }

    /**
     * @param state 0 sends nothing, 1 audio only, 2 video only, 3 audio and video
     */
    public void setMuteState(int state) {
        // A value outside 0 to 3 matches no case and leaves both flags as they were, but
        // applyMuteState still sends the current flags.
        switch (state) {
            case 3:
                this.audioEnabled = true;
                this.videoEnabled = true;
                break;
            case 1:
                this.audioEnabled = true;
                this.videoEnabled = false;
                break;
            case 2:
                this.audioEnabled = false;
                this.videoEnabled = true;
                break;
            case 0:
                this.audioEnabled = false;
                this.videoEnabled = false;
                break;
        }
        applyMuteState();
    }

    public int setVideoProfile2(int width, int height, int frameRate, int bitrate) {
        AgoraEngine engine = engineRef.get();
        if (engine == null) {
            return -3;
        }
        return engine.getRtcEngine().setVideoProfile(width, height, frameRate, bitrate);
    }

    public void startBroadcast() {
        AgoraEngine engine = this.engineRef.get();
        if (engine == null) {
            return;
        }
        RtcEngine rtcEngine = engine.getRtcEngine();
        // joined must be set before applyMuteState, or the stored mute flags would be skipped.
        this.joined = true;

        // Local video is turned on only when the engine's video config allows it.
        if (engine.getVideoConfig().enabled) {
            rtcEngine.enableLocalVideo(true);
        }
        // Role 1, the broadcaster role in the Agora SDK, is set before the stored mute flags are
        // applied.
        rtcEngine.setClientRole(1);
        applyMuteState();
    }

    public int addPublishUrl(String url, boolean transcodingEnabled) {
        if (TextUtils.isEmpty(url)) {
            // Returns 2 for a null or empty url and 3 when the engine is gone, checked in that
            // order. Otherwise it returns the SDK's own result.
            return 2;
        }

        AgoraEngine engine = engineRef.get();
        if (engine == null) {
            return 3;
        }
        return engine.getRtcEngine().addPublishStreamUrl(url, transcodingEnabled);
    }

    public int removePublishUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return 2;
        }

        AgoraEngine engine = engineRef.get();
        if (engine == null) {
            return 3;
        }
        return engine.getRtcEngine().removePublishStreamUrl(url);
    }

    public void setAudience() {
        AgoraEngine engine = this.engineRef.get();
        if (engine == null) {
            return;
        }
        // Changes only the role. joined stays true, so later setMuteState calls still reach the
        // SDK.
        engine.getRtcEngine().setClientRole(2);
    }

    public void addWatermark(AgoraImage image) {
        AgoraEngine engine = this.engineRef.get();
        if (engine == null) {
            return;
        }
        engine.getRtcEngine().addVideoWatermark(image);
    }

    public void clearWatermarks() {
        AgoraEngine engine = this.engineRef.get();
        if (engine == null) {
            return;
        }
        engine.getRtcEngine().clearVideoWatermarks();
    }

    public void switchCamera2() {
        AgoraEngine engine = engineRef.get();
        if (engine == null) {
            return;
        }
        engine.getRtcEngine().switchCamera();
    }

    public int addInjectStreamUrl2(String url, LiveInjectStreamConfig config) {
        AgoraEngine engine = engineRef.get();
        if (engine == null) {
            // The url goes to the SDK without the empty check the publish methods make. Returns 3
            // when the engine is gone.
            return 3;
        }
        return engine.getRtcEngine().addInjectStreamUrl(url, config);
    }

    public int removeInjectStreamUrl2(String url) {
        AgoraEngine engine = engineRef.get();
        if (engine == null) {
            return 3;
        }
        return engine.getRtcEngine().removeInjectStreamUrl(url);
    }

    private void applyMuteState() {
        AgoraEngine engine = this.engineRef.get();
        if (engine == null) {
            return;
        }
        RtcEngine rtcEngine = engine.getRtcEngine();
        // With video disabled in the engine config, only the audio flag is sent.
        if (this.joined) {
            rtcEngine.muteLocalAudioStream(!this.audioEnabled);
            if (engine.getVideoConfig().enabled) {
                rtcEngine.muteLocalVideoStream(!this.videoEnabled);
            }
        }
    }

}
