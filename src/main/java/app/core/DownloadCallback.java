package app.core;

import java.io.File;

/**
 * onStart receives only the URL; the other callbacks add serial number and info.
 */
public interface DownloadCallback {
    void onError(String url, Exception e, int serialNumber, DownloadInfo2 info);

    void onFinish(String url, File targetFile, int serialNumber, DownloadInfo2 info);

    void onProgress(String url, long currentBytes, long totalBytes, File file,
                    int serialNumber, DownloadInfo2 info);

    void onStart(String url);

}
