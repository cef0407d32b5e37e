/*
 * Picks one MediaPlayerApi implementation when constructed and passes every interface call
 * straight through to it unchanged. The engine chosen at construction is fixed for the router's
 * lifetime, and destroyNow() offers an unconditional teardown beside the type-dependent reset().
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.quavivik.medialibrary.MediaEvenListener;

import java.util.Map;

/**
 * This forwards every call to the one engine chosen by the group's engine type (config.startPosition, as
 * TGroupMedia reads it; config.mode is the user's id). Only reset() depends on the engine type.
 */
public class MediaRouter implements MediaPlayerApi {

    /**
     * Used only for the construction logs below.
     */
    private final String tag = "RalnoTorMediaImpl";

    private MediaPlayerApi engine = null;
    private MediaOptions config;
    public MediaRouter(MediaOptions config) {
        super();
        // A null config is rejected at once because both the engine choice and reset() read it.
        if(config == null) {
            throw new NullPointerException("should set config!!!");
        }

        // Values 0, 1 and 2 select an engine; any other value leaves engine null.
        switch (config.startPosition) {
            case 0:
                engine = new MediaEngineImpl();
                Log.d(tag, "init cc Media...");
                break;
            case 1:
                // config.cover is passed as the Agora app id.
                engine = new AgoraMediaEngine(config.cover);
                Log.d(tag, "init Agora Media...");
                break;
            case 2:
                engine = new AgoraRtcEngine();
                Log.d(tag, "init Cloud rtc Media...");
                break;
            default:
                break;
        }
        // Kept only so that reset() can check the engine type again.
        this.config = config;
    }

    @Override
    public void setListener(MediaEvenListener lis) {
        engine.setListener(lis);
    }

    @Override
    public boolean open(MediaOptions config, Context context) {
        // Forwards the config given here, which may differ from the one stored at construction.
        return engine.open(config, context);
    }

    @Override
    public boolean addSource(String mediaId, String token, int position) {
        return engine.addSource(mediaId, token, position);
    }

    @Override
    public boolean isPlaying() {
        return engine.isPlaying();
    }

    @Override
    public boolean isAvailable(int timestamp) {
        return engine.isAvailable(timestamp);
    }

    @Override
    public boolean setMuted(boolean active) {
        return engine.setMuted(active);
    }

    @Override
    public boolean setMutedAt(boolean active, int position) {
        return engine.setMutedAt(active, position);
    }

    @Override
    public boolean setOption(int fullScreen, boolean active) {
        // For the Agora engine the first argument is a remote uid, where -1 means every remote
        // user.
        return engine.setOption(fullScreen, active);
    }

    @Override
    public boolean setOptionAt(int fullScreen, boolean active, int position) {
        return engine.setOptionAt(fullScreen, active, position);
    }

    @Override
    public boolean setFullScreen(boolean active) {
        return engine.setFullScreen(active);
    }

    @Override
    public View createView(Context context) {
        return engine.createView(context);
    }

    @Override
    public boolean handleTouch(View view, int fullScreen, int position) {
        return engine.handleTouch(view, fullScreen, position);
    }

    @Override
    public boolean seekTo(int fullScreen, int position) {
        return engine.seekTo(fullScreen, position);
    }

    @Override
    public int getLevel(int fullScreen) {
        return engine.getLevel(fullScreen);
    }

    @Override
    public boolean isPrepared() {
        return engine.isPrepared();
    }

    @Override
    public boolean canSeek() {
        return engine.canSeek();
    }

    @Override
    public boolean isFinished() {
        return engine.isFinished();
    }

    @Override
    public boolean setParams(Map<String, Object> params) {
        return engine.setParams(params);
    }

    @Override
    public String getSourceUrl() {
        return engine.getSourceUrl();
    }

    @Override
    public void reset() {
        // Engines other than type 0 are left untouched here; destroyNow() tears them down.
        switch (config.startPosition) {
            case 0:
                engine.reset();
                break;
            default:
                break;
        }
    }

    public void destroyNow() {
        // Tears the engine down whatever its type.
        engine.reset();
    }

    @Override
    public boolean setAutoPlay(boolean autoPlay) {
        return engine.setAutoPlay(autoPlay);
    }
}
