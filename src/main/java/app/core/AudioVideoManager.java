/*
 * Tracks the audio and video element views of a page so only one plays at a time and all can be
 * released together. Views join through addView; pauseOthers pauses the rest, getActiveView finds
 * the first one currently playing, and release frees them. After release the list is null, so
 * addView silently drops views and hasViews reports false.
 */
package app.core;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleAudioView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoView;

import java.util.ArrayList;
import java.util.List;

public class AudioVideoManager {
    private List<AudioVideoView> views = new ArrayList<>();
    private AudioVideoView activeView;

    public boolean hasViews() {
        return views != null && views.size() > 0;
    }

    public void addView(AudioVideoView view) {
        if (views == null) {
            return;
        }
        views.add(view);
    }

    /**
     * Pauses every tracked view except current, compared by reference. Passing null pauses all of
     * them.
     */
    public void pauseOthers(AudioVideoView current) {
        if (views == null) {
            return;
        }
        for (AudioVideoView view : views) {
            if (view != current && view != null) {
                view.pause();
            }
        }
    }

    /**
     * Scans in insertion order and records the first playing view as activeView; when none plays
     * it leaves activeView untouched, which is why getActiveView clears it itself.
     */
    public boolean updateActiveView() {
        if (views == null) {
            return false;
        }
        for (AudioVideoView view : views) {
            if (view != null && view.isPlaying()) {
                activeView = view;
                return true;
            }
        }
        return false;
    }

    public AudioVideoView getActiveView() {
        if (updateActiveView()) {
            return activeView;
        } else {
            activeView = null;
            return null;
        }
    }

    public void release() {
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                AudioVideoView videoView = views.get(i);
                // Only these two subtypes get release called; any other view is just dropped from
                // the list.
                if (videoView instanceof EleAudioView) {
                    ((EleAudioView)videoView).release();
                } else if (videoView instanceof EleVideoView) {
                    ((EleVideoView)videoView).release();
                }
            }
            views.clear();
            views = null;
        }
    }
}
