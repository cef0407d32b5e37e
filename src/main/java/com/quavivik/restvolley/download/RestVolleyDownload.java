package com.quavivik.restvolley.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.RestVolleyDownloadCallback;
import app.core.FileDownloadInfo;
import app.core.RestVolleyDownloadRequest;
import app.core.RestVolleyDownloadResponse;
import app.core.Journal;

/**
 * Downloads a URL to a file on a background thread and tells the listener on the main thread:
 * start, progress, then success with the file or failure with the error. The int given with each
 * is the HTTP status (-1 when no answer came).
 */
public class RestVolleyDownload {

    private static final int TIMEOUT_MS = 30 * 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    private int connectTimeout = TIMEOUT_MS;
    private int readTimeout = TIMEOUT_MS;
    private int writeTimeout = TIMEOUT_MS;
    private Object tag;
    private boolean resume;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /**
     * The context is not needed by the download itself.
     */
    public RestVolleyDownload(Context context) {
    }

    /**
     * A download of a named request engine; a download streams on its own connection, not on the engine's queue.
     */
    public RestVolleyDownload(Journal journal) {
    }

    /** A response cache is not kept by a download: every request goes to the server. */
    public RestVolleyDownload setCache(String dir, int maxSize) {
        return this;
    }

    public RestVolleyDownload setConnectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public RestVolleyDownload setReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    /** Kept for the request; a download only reads, so it never waits on a write. */
    public RestVolleyDownload setWriteTimeout(int millis) {
        writeTimeout = millis;
        return this;
    }

    public RestVolleyDownload setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** A resumed download appends to the bytes already in its file (the request asks for the rest by Range). */
    public RestVolleyDownload setResume(boolean resume) {
        this.resume = resume;
        return this;
    }

    public boolean isResume() {
        return resume;
    }

    /** Stops the download: its connection is closed, so the reader's next read fails. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    /**
     * Sends the request on a thread of its own and hands the callback the answer, whose body it reads there, or the
     * failure when no answer came. The path is where the caller writes the body.
     */
    public void download(final String path, final RestVolleyDownloadCallback callback) {
        final String url = mUrl;
        final Map<String, String> headers = new LinkedHashMap<>(mHeaders);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cancelled) {
                        throw new IOException("Canceled");
                    }
                    HttpURLConnection open = (HttpURLConnection) new URL(url).openConnection();
                    connection = open;
                    open.setConnectTimeout(connectTimeout);
                    open.setReadTimeout(readTimeout);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getValue() != null) {
                            open.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    int status = open.getResponseCode();
                    InputStream body = status >= 400 ? open.getErrorStream() : open.getInputStream();
                    callback.onResponse(new RestVolleyDownloadResponse(status, body, open.getContentLengthLong()));
                } catch (IOException e) {
                    callback.onFailure(new RestVolleyDownloadRequest(url, tag), e);
                }
            }
        }, "RestVolleyDownload").start();
    }

    public RestVolleyDownload url(String url) {
        mUrl = url;
        return this;
    }

    public RestVolleyDownload addHeader(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public RestVolleyDownload setUserAgent(String userAgent) {
        return addHeader("User-Agent", userAgent);
    }

    /**
     * Downloads url to the file at path.
     */
    public static void download(Context context, String url, String path, DownloadListener listener) {
        new RestVolleyDownload(context).url(url).download(path, listener);
    }

    /** The end of a download made on the caller's thread: the HTTP status (-1 when none came) and the file. */
    public static final class Result {
        public final int status;
        public final File file;

        Result(int status, File file) {
            this.status = status;
            this.file = file;
        }
    }

    /** The answer to a download made on the caller's thread: the HTTP status (-1 when none came) and its headers. */
    public static final class DownloadResponse {
        public final int statusCode;
        public final Headers headers;

        public DownloadResponse(int statusCode, Map<String, String> headers) {
            this.statusCode = statusCode;
            this.headers = new Headers(headers);
        }
    }

    /** Response headers, looked up by name whatever its case. */
    public static final class Headers {
        private final Map<String, String> values = new LinkedHashMap<>();

        Headers(Map<String, String> headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                values.put(header.getKey().toLowerCase(java.util.Locale.ROOT), header.getValue());
            }
        }

        public String getHeader(String name) {
            return values.get(name.toLowerCase(java.util.Locale.ROOT));
        }
    }

    /** Downloads the url to the path on the caller's thread. */
    public static Result downloadNow(Context context, String url, String path) {
        int status = -1;
        File file = new File(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            status = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new Result(status, file);
    }

    public void download(final String path, final DownloadListener listener) {
        final String url = mUrl;
        final Map<String, String> headers = new LinkedHashMap<>(mHeaders);
        final FileDownloadInfo info = new FileDownloadInfo();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart(url);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                final File file = new File(path);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    RestVolleyDownload.this.connection = connection;
                    if (cancelled) {
                        throw new IOException("Canceled");
                    }
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    final long existing = resume ? file.length() : 0;
                    if (existing > 0) {
                        connection.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getValue() != null) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        throw new IOException("HTTP " + status);
                    }
                    final long total = connection.getContentLength();
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file,
                            existing > 0 && status == HttpURLConnection.HTTP_PARTIAL)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            done += read;
                            final long progress = done;
                            final int code = status;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadProgress(url, progress, total, file, code, info);
                                }
                            });
                        }
                    }
                    final int code = status;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(url, file, code, info);
                        }
                    });
                } catch (final IOException e) {
                    final int code = status;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailure(url, e, code, info);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "RestVolleyDownload").start();
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * Told how a download goes; every call names the URL.
     */
    public interface DownloadListener {
        void onDownloadStart(String url);

        void onDownloadSuccess(String url, File file, int status, FileDownloadInfo downloadInfo);

        void onDownloadFailure(String url, Exception e, int status, FileDownloadInfo downloadInfo);

        void onDownloadProgress(String url, long done, long total, File file, int status, FileDownloadInfo downloadInfo);
    }
}
