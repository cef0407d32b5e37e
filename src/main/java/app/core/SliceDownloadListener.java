package app.core;

import com.quavivik.download.model.DownloadInfo;

/**
 * Progress reports a download's id, its downloaded and total bytes. Completion comes either as one batch
 * array or as a single download.
 */
public interface SliceDownloadListener {
    void onProgress(long downloadId, long downloadedBytes, long totalBytes);
    void onBatchComplete(DownloadInfo[] downloadInfos);
    void onComplete(DownloadInfo downloadInfo);
}
