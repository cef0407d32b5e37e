package app.core;

import android.content.Context;

import com.quavivik.journalbi.journal.model.BILogConfigResponseData;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The BI log server: its log configuration, the journal records and log files. JSON goes in the
 * body; a file goes as the body with its description in the "Log-Info" header.
 */
public class LogUploadApi {

    public static final String HOST = "https://bi.analytics.example";
    public static final String PATH_CONFIG = "/v1/log/config";
    public static final String PATH_JOURNALS = "/v1/log/journals";
    public static final String PATH_CRASH_FILE = "/v1/log/crash";
    public static final String PATH_COMMON_FILE = "/v1/log/file";

    public static void fetchLogConfig(Context context, String logDataJson, ResponseCallback<BILogConfigResponseData> callback) {
        new PostRequest(context).url(HOST, PATH_CONFIG).setBody(logDataJson)
                .execute(BILogConfigResponseData.class, callback);
    }

    /**
     * Sends stored records: a JSON array of the records' upload data.
     */
    public static void uploadJournals(Context context, String journalsJson, ResponseCallback<UploadResponse> callback) {
        new PostRequest(context).url(HOST, PATH_JOURNALS).setBody(journalsJson)
                .execute(UploadResponse.class, callback);
    }

    public static void uploadCrashLog(Context context, String fileInfoJson, File file, ResponseCallback<UploadResponse> callback) {
        uploadFile(context, PATH_CRASH_FILE, fileInfoJson, file, callback);
    }

    public static void uploadCommonFile(Context context, String appKey, File file, ResponseCallback<UploadResponse> callback) {
        uploadFile(context, PATH_COMMON_FILE, "{\"appKey\":\"" + appKey + "\"}", file, callback);
    }

    private static void uploadFile(Context context, String path, String info, File file, ResponseCallback<UploadResponse> callback) {
        byte[] content;
        try {
            content = readFile(file);
        } catch (IOException e) {
            if (callback != null) {
                callback.onFail(-1, null, null, false, 0, e.getMessage());
            }
            return;
        }
        new PostRequest(context).url(HOST, path).addHeader("Log-Info", info)
                .setContentType("application/octet-stream").setBody(content)
                .execute(UploadResponse.class, callback);
    }

    private static byte[] readFile(File file) throws IOException {
        if (file == null) {
            throw new IOException("no file");
        }
        byte[] content = new byte[(int) file.length()];
        InputStream input = new FileInputStream(file);
        try {
            int read = 0;
            while (read < content.length) {
                int count = input.read(content, read, content.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        } finally {
            input.close();
        }
        return content;
    }
}
