/*
 * Downloads an APK from a URL into the external storage root, named after the package, and reports
 * its progress to a Handler as messages. Each message carries a state in what (failure,
 * downloading or success) and a percentage in arg1. sendState uses lastProgress, which
 * onDownloadStart resets, to drop downloading messages whose percentage has not changed.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;

public class UpgradeDownloader {

    private Context context;
    private Handler handler;
    private String url;

    public final static int stateFailure = -1;
    public final static int stateDownloading = 1;
    public final static int stateSuccess = 2;
    private int lastProgress;

    public UpgradeDownloader(Context context, Handler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = url;
    }

    public void startDownload() {
        // Example: a package named pkg.name gives the path external-storage-root/pkg.name.apk.
        String fileStoragePath = Environment.getExternalStorageDirectory() + File.separator
                + UpgradeUtils.getApkFileName(context);
        RestVolleyDownload restVolleyDownload = new RestVolleyDownload(context);
        restVolleyDownload.url(url).download(fileStoragePath,
                new RestVolleyDownload.DownloadListener() {

                    @Override
                    public void onDownloadStart(String taskId) {
                        // -1 never equals a real percentage, so the 0 sent next always gets
                        // through.
                        lastProgress = -1;
                        sendState(stateDownloading, 0, handler);
                    }

                    @Override
                    public void onDownloadProgress(String taskId, long downloadSize, long totalSize, File file,
                                                   int statusCode,
                                                   FileDownloadInfo info) {
                        // An unknown or zero total size skips the update, which also avoids
                        // dividing by zero.
                        if (totalSize <= 0) {
                            return;
                        }
                        // Multiplying before dividing keeps precision. For example, 512 of 2048
                        // bytes gives 25.
                        int progress = (int) (downloadSize * 100 / totalSize);
                        sendState(stateDownloading, progress, handler);
                    }

                    @Override
                    public void onDownloadFailure(String taskId, Exception e, int statusCode,
                                                  FileDownloadInfo info) {
                        sendState(stateFailure, 0, handler);
                        // Logs the upgrade failure event with an empty action.
                        UpgradeBiLogger.logEvent(UpgradeBiLogger.eventCode, "");
                    }

                    @Override
                    public void onDownloadSuccess(String taskId, File file, int statusCode,
                                                  FileDownloadInfo info) {
                        sendState(stateSuccess, 0, handler);
                    }
                });
    }

    private void sendState(int state, int progress, Handler handler) {
        // Progress updates are only sent when the value changed
        if (state == stateDownloading) {
            // Failure and success messages skip this check and are always sent.
            if (lastProgress == progress) {
                return;
            }
            lastProgress = progress;
        }
        final Message msg = handler.obtainMessage();
        msg.what = state;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }
}
