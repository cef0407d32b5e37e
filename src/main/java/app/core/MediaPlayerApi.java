/*
 * Contract for a media player that supplies its own view, opens a source from MediaOptions and
 * reports events to a listener. Playback state is given by the integer constants below. Most
 * operations return a boolean from the implementation for success.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.quavivik.medialibrary.MediaEvenListener;

import java.util.Map;

public interface MediaPlayerApi {

    /**
     * Playback states from 0 to 4, stopped through error.
     */
    int STATE_STOPPED = 0;
    int STATE_READY = 1;
    int STATE_PLAYING = 2;
    int STATE_BUFFERING = 3;
    int STATE_ERROR = 4;

    /**
     * Creates the player's view for the caller to attach to a layout.
     */
    View createView(Context context);

    boolean seekTo(int position, int threshold);
    boolean isPlaying();

    boolean isAvailable(int which);
    boolean isPrepared();
    boolean addSource(String codec, String format, int height);
    boolean setOption(int key, boolean mode);
    boolean setOptionAt(int key, boolean mode, int position);
    void setListener(MediaEvenListener listener);
    /**
     * Opens the source described by options using the given context.
     */
    boolean open(MediaOptions options, Context context);
    boolean setParams(Map<String, Object> params);
    boolean setFullScreen(boolean fullScreen);
    boolean setAutoPlay(boolean autoPlay);
    boolean handleTouch(View view, int mode, int position);
    boolean isFinished();
    boolean canSeek();
    boolean setMuted(boolean muted);
    boolean setMutedAt(boolean muted, int position);
    String getSourceUrl();
    int getLevel(int mode);
    void reset();
}
