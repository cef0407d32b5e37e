package app.core;

import com.quavivik.download.model.DownloadInfo;

/**
 * Progress reports the downloaded size, total size and speed. Completion comes either as one batch
 * array or as a single download.
 */
public interface SliceDownloadListener {
    void onProgress(long downloadSize,long totalSize,long speed);
    void onBatchComplete(DownloadInfo[] downloadInfos);
    void onComplete(DownloadInfo downloadInfo);
}
