/*
 * Download events for one URL: a start, progress as current and total bytes, then a finish with
 * the file or an error.
 */
package app.core;

import java.io.File;

public interface DownloadCallback {
    void onError(String url, Exception e, int serialNumber, FileDownloadInfo info);

    void onFinish(String url, File targetFile, int serialNumber, FileDownloadInfo info);

    void onProgress(String url, long currentBytes, long totalBytes, File file,
                    int serialNumber, FileDownloadInfo info);

    void onStart(String url);

}
