/*
 * Base Fetcher with defaults, so subclasses override only what they need: every request may be
 * retried, progress updates are ignored, and getHeaders returns null.
 */
package app.core;

import android.support.annotation.Nullable;

import java.util.Map;

public abstract class AbstractFetchListener<FETCH_STATE extends ImageRequestHolder> implements Fetcher<FETCH_STATE> {
    @Override
    public boolean shouldRetry(FETCH_STATE imageRequestHolder) {
        return true;
    }

    @Override
    public void onProgress(FETCH_STATE imageRequestHolder, int progress) {
    }

    @Override
    @Nullable
    public Map<String, String> getHeaders(FETCH_STATE imageRequestHolder, int processId) {
        return null;
    }
}
