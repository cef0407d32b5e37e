/*
 * Download backend contract: download fetches a URL into a destination path and reports through
 * callback; cancel takes a tag given to download.
 */
package app.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface TrackerDelegate {
    void download(@NonNull String downloadURL, @NonNull String targetDest, @NonNull DownloadCallback callback, @Nullable RequestConfig requestConfig, @Nullable Object tag);

    void cancel(Object tag);
}
