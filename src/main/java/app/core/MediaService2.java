package app.core;

import android.content.Context;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.medialibrary.MediaEvenListener;

public interface MediaService2 {

    boolean init(MediaOptions options, Context context);

    void setVideoEnabled(boolean enabled);

    public void setAudioEnabled(boolean enabled);

    void enableAudio();

    void setAllMuted(boolean muted);

    void setMicEnabled(boolean enabled);

    void setRemoteVideoMuted(boolean muted);

    int getChannelId();

    boolean startPreview();

    boolean stopPreview();

    void setLocalPreview(boolean enabled);

    void setRemoteAudioMuted(boolean muted);

    void stopVideo();

    boolean setVideoConfig(int width, int height, int minbps, int fps);

    void queryAddress(int mediaType);

    boolean joinChannel(MediaInfo.MediaAddress addr);

    boolean setServerAddress(int mediaType, long ip, int port);

    boolean exitChannel();

    void shutDown();

    void queryRemoteStatus(int mediaId, boolean faceCapturing, ResultCallback<Boolean> callback);

    MediaInfo parseMediaInfo(String info);

    void onStateChanged(int state);

    void release();

    void addListener(MediaEvenListener listener);

    void removeListener(MediaEvenListener listener);

    /**
     * The media mode the service was initialised with.
     */
    int getOutputMode();

}
