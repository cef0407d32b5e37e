package app.core;

import com.aspsine.multithreaddownload.DownloadException;

/**
 * Events of one download of the {@link Downloader}, called on its worker thread.
 */
public interface DownloadListener {
    void onConnected();

    void onStart();

    /** A download that had already {@code finished} bytes goes on; {@code supportRanges} tells whether the server sends the rest. */
    void onResume(long finished, boolean supportRanges);

    void onProgress(long finished, long length, int progress);

    void onComplete();

    void onPause();

    void onCancel();

    void onError(DownloadException e);
}
