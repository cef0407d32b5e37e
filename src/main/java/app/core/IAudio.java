package app.core;

import android.content.Context;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

/**
 * The app's audio engine: one component at a time, made for playing or recording, released by
 * the screen that holds it.
 */
public interface IAudio {
    void init(Context context);

    AudioComponent createAudioEngine(Context context, AudioEngineType type);

    void releaseAudioEngine(Context releaseByContext, String reason);

    void stopAudioRecord(Context releaseByContext, String reason);

    AudioEngineType getCurrentAudioEngineType();

    void deleteAudioPlayer(Context deleteByContext, String url);

    void terminateAudio();
}
