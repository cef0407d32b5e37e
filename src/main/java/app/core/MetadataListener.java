package app.core;

import android.support.v4.media.MediaMetadataCompat;

/** Hears the metadata of the item playing (title, artist, cover), for the media session. */
public interface MetadataListener {
    void onMetadataChanged(MediaMetadataCompat metadata);
}
