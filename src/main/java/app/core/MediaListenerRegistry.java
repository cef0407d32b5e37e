package app.core;

import android.support.v4.media.MediaMetadataCompat;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;

/**
 * Callers register metadata, playback-state and progress listeners here and push updates through
 * the matching notify method.
 */
public interface MediaListenerRegistry {
    /**
     * add metadata listener
     */
    void addMetadataListener(MetadataListener listener);

    /**
     * remove metadata listener
     */
    void removeMetadataListener(MetadataListener listener);

    /**
     * add PlaybackState listener
     */
    void addPlaybackStateListener(PlaybackStateListener listener);

    /**
     * remove PlaybackState listener
     */
    void removePlaybackStateListener(PlaybackStateListener listener);

    /**
     * notify PlaybackState listeners
     */
    void notifyPlaybackState(MediaPlayBackState state);

    /**
     * notify metadata listeners
     */
    void notifyMetadataChanged(MediaMetadataCompat metadata);

    /**
     * add progress listener
     */
    void addProgressListener(ProgressListener2 listener);

    /**
     * remove progress listener
     */
    void removeProgressListener(ProgressListener2 listener);

    /**
     * notify progress listeners
     */
    void notifyProgress(int currentPosition);
}
