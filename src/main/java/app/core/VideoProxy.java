package app.core;

import android.view.SurfaceView;

/**
 * The player behind a lesson's video element: its media, play state and position (getVideoWidth, in the player's
 * naming), and the view the video shows in.
 */
public abstract class VideoProxy {

    public abstract void setDataSource(String uri);

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(int position);

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract boolean isCompleted();

    public abstract int getVideoWidth();

    public abstract int getDuration();

    public abstract SurfaceView getSurfaceView();
}
