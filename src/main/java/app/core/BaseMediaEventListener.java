package app.core;

import android.support.annotation.Nullable;

import com.quavivik.medialibrary.MediaEvenListener;

/**
 * A media event listener that also takes the engine's error reports (an error code and its report
 * text); every event does nothing unless a subclass overrides it.
 */
public abstract class BaseMediaEventListener implements MediaEvenListener {

    public void onError(int error, @Nullable String bi) {
    }
}
