/*
 * Abstract base for a media element view laid out as a RelativeLayout. Subclasses supply playing,
 * pausing, resetting and the playing state. The base adds one rule: making the view fully
 * transparent while it plays resets it. It also stores an auto-play time, which is -1 until set,
 * and declares callback interfaces for subclasses and their players.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.widget.RelativeLayout;

public abstract class AudioVideoView extends RelativeLayout {
    protected PlaybackListener playbackListener;
    private double autoPlayTime = -1;

    public AudioVideoView(Context context) {
        super(context);
    }

    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        super.setAlpha(alpha);
        // The check is for exactly 0, so fading to 0.01 keeps playback going; reset runs only when
        // something is actually playing.
        if (alpha == 0 && isPlaying()) {
            reset();
        }
    }

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void playMedia();

    public abstract void reset();

    public void setAutoPlayTime(double pts) {
        autoPlayTime = pts;
    }

    public double getAutoPlayTime() {
        return autoPlayTime;
    }

    public interface EndCallback {
        void onEnd();
    }

    public interface PlayToggleCallback {
        void onToggle();
    }

    public interface StateCallback {
        void onStateChanged();
    }

    public interface PlaybackListener {
        void onPlayed();

        void onPaused();

        void onEnded();
    }
}
