/*
 * Process-wide registry that keeps three listener lists, for metadata, playback state and
 * progress, and fans each notify call out to its list in registration order. updateArtwork reuses
 * the metadata path by wrapping a bitmap in a metadata object. The lists are plain ArrayLists that
 * add, remove and notify share without any locking.
 */
package app.core;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;

import java.util.ArrayList;
import java.util.List;

public class MediaListenerManager implements MediaListenerRegistry {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile MediaListenerManager instance = null;

    private List<MetadataListener> metadataListeners = new ArrayList<MetadataListener>();
    private List<PlaybackStateListener> stateListeners = new ArrayList<PlaybackStateListener>();
    private List<ProgressListener2> progressListeners = new ArrayList<>();

    private MediaListenerManager() {

    }

    public static MediaListenerManager getInstance() {
        if (instance == null) {
            synchronized (MediaListenerManager.class) {
                if (instance == null) {
                    instance = new MediaListenerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void addMetadataListener(MetadataListener listener) {
        // There is no duplicate check: a listener added twice is notified twice, and each remove
        // takes out only one occurrence.
        metadataListeners.add(listener);
    }

    @Override
    public void removeMetadataListener(MetadataListener listener) {
        if (metadataListeners.contains(listener)) {
            metadataListeners.remove(listener);
        }
    }

    @Override
    public void addPlaybackStateListener(PlaybackStateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removePlaybackStateListener(PlaybackStateListener listener) {
        if (stateListeners.contains(listener)) {
            stateListeners.remove(listener);
        }
    }

    @Override
    public void notifyPlaybackState(MediaPlayBackState state) {
        // The index loop rereads the size on each pass, so a listener added during a callback is
        // also called in the same round.
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onPlaybackStateChanged(state);
        }
    }

    @Override
    public void notifyMetadataChanged(MediaMetadataCompat metadata) {
        for (int i = 0; i < metadataListeners.size(); i++) {
            metadataListeners.get(i).onMetadataChanged(metadata);
        }
    }

    @Override
    public void addProgressListener(ProgressListener2 listener) {
        progressListeners.add(listener);
    }

    @Override
    public void removeProgressListener(ProgressListener2 listener) {
        if (progressListeners.contains(listener)) {
            progressListeners.remove(listener);
        }
    }

    @Override
    public void notifyProgress(int currentPosition) {
        // The for-each iterator throws ConcurrentModificationException if a progress listener is
        // added or removed from inside this callback.
        for (ProgressListener2 listener: progressListeners) {
            listener.onPlaybackStateChanged(currentPosition);
        }
    }

    /** The cover of what plays, as the media session's art. */
    public void updateArtwork(Bitmap artwork) {
        // The metadata carries only the art bitmap, with no other keys.
        notifyMetadataChanged(new MediaMetadataCompat.Builder().putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork).build());
    }
}
