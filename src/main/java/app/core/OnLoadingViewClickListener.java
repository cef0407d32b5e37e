package app.core;

import com.quavivik.hsrating.legacy.view.loading.LoadingStatus;

/**
 * Told when a loading view in an error state is tapped, with that state, so the caller retries.
 */
public interface OnLoadingViewClickListener {
    void onRetry(LoadingStatus status);
}
