package app.core;

import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP calls of the courseware file store: a resource's headers, its text, or its bytes
 * saved to a file. They run on the caller's thread.
 */
public class TrunkDownloader {

    private static final int TIMEOUT_MS = 30 * 1000;

    /** The resource's response headers, from a HEAD request; null when the server did not answer. */
    public static Map<String, String> fetchHeaders(String url, Map<String, String> params, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, params, headers);
            connection.setRequestMethod("HEAD");
            if (connection.getResponseCode() < 0) {
                return null;
            }
            return headersOf(connection);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The resource's body as UTF-8 text; null when it could not be fetched. */
    public static String fetchText(String url, Map<String, String> params, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, params, headers);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, out);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Saves the resource to the file when the server answers 2xx; the answer's status and headers either way. */
    public static RestVolleyDownload.DownloadResponse download(String url, Map<String, String> headers, String filePath) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, null, headers);
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                File file = new File(filePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            return new RestVolleyDownload.DownloadResponse(status, headersOf(connection));
        } catch (IOException e) {
            return new RestVolleyDownload.DownloadResponse(-1, new LinkedHashMap<String, String>());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Told how an upload ended: the HTTP status, the answer's body and headers, and when it was made. */
    public interface UploadCallback {
        void onSuccess(int statusCode, Object response, Map headers, boolean streamFile, long responseTime, String callStamp);

        void onFail(int statusCode, Object response, Map headers, boolean streamFile, long responseTime, String callStamp);
    }

    /**
     * Posts the file at the path as the body of a request to the url, on a background thread; the
     * callback hears a 2xx answer as success, anything else as failure (-1 when none came).
     */
    public static void upload(final String url, final String filePath, final Map<String, String> params,
                              final Map<String, String> headers, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                int status = -1;
                String body = null;
                Map<String, String> answerHeaders = new LinkedHashMap<>();
                HttpURLConnection connection = null;
                try {
                    connection = open(url, params, headers);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (InputStream in = new java.io.FileInputStream(filePath); OutputStream out = connection.getOutputStream()) {
                        copy(in, out);
                    }
                    status = connection.getResponseCode();
                    answerHeaders = headersOf(connection);
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        if (in != null) {
                            copy(in, answer);
                        }
                    }
                    body = answer.toString("UTF-8");
                } catch (IOException e) {
                    body = e.getMessage();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                long took = System.currentTimeMillis() - start;
                if (status >= 200 && status < 300) {
                    callback.onSuccess(status, body, answerHeaders, false, took, String.valueOf(start));
                } else {
                    callback.onFail(status, body, answerHeaders, false, took, String.valueOf(start));
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        StringBuilder address = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            char separator = url.indexOf('?') >= 0 ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                address.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static Map<String, String> headersOf(HttpURLConnection connection) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                result.put(header.getKey(), header.getValue().get(0));
            }
        }
        return result;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
    }
}
