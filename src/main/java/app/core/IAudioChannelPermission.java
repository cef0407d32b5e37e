package app.core;

import android.content.Context;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

/**
 * Set on the audio engine by the screen that owns the audio channel (a live class holds it): tells
 * whether others may record or use the channel now, and hears when the engine is released.
 */
public interface IAudioChannelPermission {
    boolean isAllowedRecord(Context context);

    boolean isAvailable(Context context);

    void onAudioReleased(Context releaseByContext, AudioEngineType type, String reason);
}
