/*
 * Downloads one URL into a local file with RestVolleyDownload, resuming from a byte offset through
 * a Range header and appending to what is already on disk. The constructor validates input and
 * configures the client, and start() launches the request. The anonymous callback then streams the
 * body in 10 KB chunks while updating shared counters. Listener events are posted to the main
 * thread except onProgress, and cancel() sets a flag that the copy loop checks before each read.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.download.Journal;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadTask {

    private static final String TAG = "DownloadTask";

    public static final int BUFFER_SIZE = 1024 * 10;

    /**
     * Minimum time between two progress notifications.
     */
    public static final long PROGRESS_INTERVAL_MS = 100;

    /**
     * Static and bound to the main looper, so every task's posted listener calls land on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private RestVolleyDownload client;

    private long taskId;

    private String url;

    private String storePath;

    private DownloadListener2 listener;

    private long totalBytes;

    private long downloadedBytes;

    /**
     * Absolute file position: it starts at the clamped constructor offset and moves forward with
     * each chunk written.
     */
    private long resumeOffset;

    private long lastProgressTime = 0;

    /**
     * volatile because cancel() may run on a different thread from the copy loop that reads it.
     */
    private volatile boolean cancelled = false;

    private RestVolleyDownloadCallback downloadCallback = new RestVolleyDownloadCallback() {
        @Override
        public void onFailure(RestVolleyDownloadRequest request, IOException e) {
            // Transport failures report status -1 and type 2, with the exception text, or a fixed
            // message when there is no exception.
            notifyError(taskId, -1, 2, e != null ? e.toString() : "network error");
        }

        @Override
        public void onResponse(RestVolleyDownloadResponse response) {
            if (response != null) {
                // Any status of 300 or more, redirects included, is reported as type 2, and the
                // body is closed without writing the file.
                if (response.getCode() >= 300) {
                    notifyError(taskId, response.getCode(), 2, "network error");
                    if (response.getBody() != null) {
                        try {
                            response.getBody().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    InputStream input = null;
                    FileOutputStream fos = null;
                    // Counting from resumeOffset keeps progress in absolute file positions, not in
                    // bytes of this response.
                    long cache = resumeOffset;
                    try {
                        input = response.getBody().byteStream();
                        // Total = resume offset + length the server reports for the rest. For
                        // example, offset 4000 plus 6000 gives 10000. An unknown length gives 0.
                        long bodyLength = response.getBody().contentLength();
                        long contentLength = bodyLength < 0 ? 0 : resumeOffset + bodyLength;
                        // Posted before the file is opened, so listeners get onComplete with the
                        // starting offset and expected total ahead of any data.
                        notifyComplete(taskId, cache, contentLength);

                        File file = new File(storePath);
                        if (!file.exists()) {
                            FileUtils3.createFile(file.getAbsolutePath());
                        }
                        // Append mode follows the client's resume flag, which the constructor sets
                        // to true, so new bytes go after the existing content.
                        fos = new FileOutputStream(file, client.isResume());

                        if (input != null) {
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int len;
                            // The loop stops on thread interrupt, on cancel (which also cancels
                            // the client) or at end of stream; data written so far stays in the
                            // file.
                            while (!Thread.currentThread().isInterrupted()) {
                                if (cancelled) {
                                    client.cancel();
                                    break;
                                }

                                len = input.read(buffer);
                                if (len == -1) {
                                    break;
                                }
                                cache += len;
                                fos.write(buffer, 0, len);

                                // without a known length the bytes read so far count as the total
                                totalBytes = contentLength <= 0 ? cache : contentLength;
                                downloadedBytes = cache;
                                resumeOffset = cache;

                                // Throttles progress: with reads at 40, 90 and 130 ms after a
                                // report, only the one at 130 ms reports again. The listener is
                                // called directly on this thread, not posted.
                                if (System.currentTimeMillis() - lastProgressTime >= PROGRESS_INTERVAL_MS) {
                                    notifyProgress(taskId, cache, totalBytes);
                                    lastProgressTime = System.currentTimeMillis();
                                }
                            }
                            fos.flush();
                        }


                    } catch (Exception e) {
                        // Stream or file errors report type 3 with the HTTP code of the response.
                        notifyError(taskId, response.getCode(), 3, e.getMessage());
                        e.printStackTrace();
                    } finally {
                        try {
                            if (response.getBody() != null) {
                                response.getBody().close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, cancel or an exception, posting onStart with the
                        // final position and total; totalBytes keeps its earlier value, 0 on a
                        // fresh task, if no chunk was read.
                        notifyStart(taskId, cache, totalBytes);
                    }
                }
            }
        }
    };

    /**
     * Throws IllegalArgumentException for an empty url or storePath, clamps a negative offset to 0
     * and creates the target file before configuring the client.
     */
    public FileDownloadTask(Context context, long taskId, String url, String storePath, long offset, DownloadListener2 listener) {

        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }

        if (TextUtils.isEmpty(storePath)) {
            throw new IllegalArgumentException("storePath is null");
        }
        this.resumeOffset = offset < 0 ? 0 : offset;
        this.taskId = taskId;
        this.url = url;
        this.storePath = storePath;
        this.listener = listener;
        FileUtils3.createFile(storePath);
        client = new RestVolleyDownload(JournalFactory.create(context, TAG));
        // The client cache is set only when NetworkConfig gives both a directory and a positive
        // size.
        if (!TextUtils.isEmpty(NetworkConfig.getCacheDir()) && NetworkConfig.getCacheSize() > 0) {
            client.setCache(NetworkConfig.getCacheDir(), NetworkConfig.getCacheSize());
        }
        client.setReadTimeout(NetworkConfig.getReadTimeout());
        client.setConnectTimeout(NetworkConfig.getConnectTimeout());
        client.setWriteTimeout(NetworkConfig.getReadTimeout());
        // User-Agent comes from NetworkConfig.getToken(), or else from AppConfig6 when it has a
        // context; with neither, no header is added.
        String userAgent = NetworkConfig.getToken();
        if (TextUtils.isEmpty(userAgent) && AppConfig6.getInstance().getContext() != null) {
            userAgent = AppConfig6.getInstance().getUserAgent();
        }
        if (!TextUtils.isEmpty(userAgent)) {
            client.addHeader("User-Agent", userAgent);
        }
        // resume from the stored offset
        client.url(url).setTag(Long.valueOf(taskId)).setResume(true).addHeader("Range", "bytes=" + this.resumeOffset + "-");
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getStorePath() {
        return storePath;
    }

    /**
     * Posts listener.onPause before handing storePath and the callback to the client.
     */
    public void start() {
        notifyCancel(taskId);
        client.download(storePath, downloadCallback);
    }

    /**
     * Only sets the flag. It takes effect at the next loop check once the body is streaming, and
     * it does not stop a request still waiting for a response.
     */
    public void cancel() {
        cancelled = true;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * The journal report is made on the calling thread even when no listener is set; only the
     * listener call is posted.
     */
    private void notifyError(final long taskId, final int status, final int type, final String message) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(taskId, status, type, message);
                }
            });
        }

        Journal.reportError(status, type, url, message);
    }

    private void notifyProgress(long taskId, long cache, long totalBytes) {
        if (listener != null) {
            listener.onProgress(taskId, cache, totalBytes);
        }
    }

    private void notifyResume(final long taskId, final long cache, final long totalBytes) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResume(taskId, cache, totalBytes);
                }
            });
        }
    }

    private void notifyComplete(final long taskId, final long cache, final long totalBytes) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(taskId, cache, totalBytes);
                }
            });
        }
    }

    private void notifyStart(final long taskId, final long cache, final long totalBytes) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(taskId, cache, totalBytes);
                }
            });
        }
    }

    private void notifyCancel(final long taskId) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPause(taskId);
                }
            });
        }
    }

    private void notifyPause(final long taskId) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(taskId);
                }
            });
        }
    }

    public interface DownloadListener2 {

        @MethodMarker
        void onStart(long taskId, long cache, long totalBytes);

        @MethodMarker
        void onResume(long taskId, long cache, long totalBytes);

        @MethodTag2
        void onProgress(long taskId, long cache, long totalBytes);

        @MethodMarker
        void onPause(long taskId);

        @MethodMarker
        void onError(long taskId, int status, int type, String message);

        @MethodMarker
        void onCancel(long taskId);

        @MethodMarker
        void onComplete(long taskId, long cache, long totalBytes);
    }

}
