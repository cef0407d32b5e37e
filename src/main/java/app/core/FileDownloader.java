/*
 * Starts file downloads to a local path by one of two routes: a RestVolleyDownload call that
 * passes its listener straight through, or an HTTP GET whose response handler writes into the
 * target File and relays start, success and failure to an optional DownloadCallback. Both methods
 * return at once, and results arrive only through the callbacks.
 */
package app.core;

import android.content.Context;

import com.quavivik.restvolley.download.RestVolleyDownload;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 各种下载使用的帮助类。
 */
@Deprecated
public class FileDownloader {
    public static void downloadWithVolley(Context context, String url, String filePath,
            RestVolleyDownload.DownloadListener callback) {
        RestVolleyDownload downloader = new RestVolleyDownload(context).url(url);
        downloader.download(filePath, callback);
    }

    @Deprecated
    public static void downloadFile(String url, String filePath, final DownloadCallback callback) {
        // Each override checks the callback for null first, so a null DownloadCallback still
        // downloads but reports nothing.
        HttpClientFactory.getClient().get(url, null, new FileAsyncHttpResponseHandler(new File(filePath)) {
            @Override
            public void onStart() {
                super.onStart();
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (null != callback) {
                    callback.onFailure(statusCode, file);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (null != callback) {
                    callback.onSuccess(statusCode, file);
                }
            }
        });
    }

    @Deprecated
    public static void downloadFileSimple(String url, String filePath) {
        // With a null callback the caller never learns whether the file arrived.
        FileDownloader.downloadFile(url, filePath, null);
    }

    /**
     * Both outcomes receive the HTTP status code and the target File.
     */
    public interface DownloadCallback {
        void onStart();

        void onSuccess(int statusCode, File file);

        void onFailure(int statusCode, File file);

    }
}
