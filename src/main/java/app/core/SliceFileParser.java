/*
 * Turns a comma-separated slice list file into SliceDownloadInfo entries, resolving relative URLs
 * against the media host, and deletes the file after reading. parseAsync does the work on
 * TaskExecutor and reports through ParseCallback, while parse does it on the calling thread.
 * downloadAndParse and download first fetch the list into the download directory with
 * RestVolleyDownload, then hand the file to parseAsync or parse.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SliceFileParser {

    private static final String TAG = "SliceFileParse";

    /**
     * Receives the parsed entries; parseAsync passes a list even when reading failed, possibly an
     * empty one.
     */
    public interface ParseCallback<Data> {
        void onParsed(List<Data> data);
    }

    /**
     * The callback runs inside the executor task, not on the caller's thread, and the file is
     * deleted only after the callback returns, through a second task on TaskScheduler.
     */
    public static void parseAsync(final String path, final ParseCallback<SliceDownloadInfo> callback) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long current = System.currentTimeMillis();
                List<SliceDownloadInfo> data = new ArrayList<SliceDownloadInfo>();
                InputStreamReader read = null;
                BufferedReader bufferedReader = null;
                try {
                    File file = new File(path);
                    // A missing path or a directory yields an empty list, which still goes to the
                    // callback.
                    if (file.exists() && file.isFile()) {
                        read = new InputStreamReader(new FileInputStream(file));
                        bufferedReader = new BufferedReader(read);
                        String lineTxt = null;
                        while ((lineTxt = bufferedReader.readLine()) != null) {
                            // Each line is url,size[,extra]. For example, "seg/1.ts,2048,x"
                            // becomes the media host plus "seg/1.ts", size 2048 and "x", while a
                            // line with a single field is skipped.
                            String[] array = lineTxt.split(",");
                            String url = array[0];
                            // The prefix is joined to array[0]; a URL that already passes
                            // UrlUtils.isHttpUrl is kept unchanged.
                            if (!UrlUtils.isHttpUrl(url)) {
                                url = CourseUrlBuilder.getHostByType(HostType.MEDIA) + array[0];
                            }

                            if (array.length > 2) {
                                data.add(new SliceDownloadInfo(url, Long.valueOf(array[1]), array[2]));
                            } else {
                                if (array.length > 1) {
                                    data.add(new SliceDownloadInfo(url, Long.valueOf(array[1]), ""));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends reading, such as Long.valueOf throwing on a non-numeric
                    // size; entries added before it are kept and still delivered.
                    e.printStackTrace();
                } finally {
                    try {
                        if (read != null) {
                            read.close();
                        }
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                Log.d(TAG, "Parse resource file time:" + (System.currentTimeMillis() - current));

                // Called on every path, with a full, partial or empty list; the callback must not
                // be null.
                callback.onParsed(data);

                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils3.deleteFile(path);
                    }
                });
            }
        });
    }

    /**
     * Blocking form of parseAsync with the same line rules, returning the list directly.
     */
    public static List<SliceDownloadInfo> parse(String path) {
        long current = System.currentTimeMillis();
        List<SliceDownloadInfo> data = new ArrayList<SliceDownloadInfo>();
        InputStreamReader read = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                read = new InputStreamReader(new FileInputStream(file));
                bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    String[] array = lineTxt.split(",");
                    String url = array[0];
                    if (!UrlUtils.isHttpUrl(url)) {
                        url = CourseUrlBuilder.getHostByType(HostType.MEDIA) + array[0];
                    }
                    if (array.length > 2) {
                        data.add(new SliceDownloadInfo(url, Long.valueOf(array[1]), array[2]));
                    } else {
                        if (array.length > 1) {
                            data.add(new SliceDownloadInfo(url, Long.valueOf(array[1]), ""));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (read != null) {
                    read.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This runs in finally, so the file is deleted even when reading failed partway.
            FileUtils3.deleteFile(path);
        }
        Log.d(TAG, "Parse resource file time:" + (System.currentTimeMillis() - current));
        return data;
    }

    /**
     * Asynchronous download followed by a parse: on success, the downloaded file goes to
     * parseAsync; on failure, the callback gets an empty list without any parsing.
     */
    @Deprecated
    public static void downloadAndParse(String url, final ParseCallback<SliceDownloadInfo> callback) {
        // The stored "download_store_dir" preference wins; an empty value falls back to
        // StorageUtils2's download directory.
        String storeDir = PreferenceHelper.getInstance(OCSPlayerManager.getInstance().getContext()).getString("download_store_dir", "");
        if (TextUtils.isEmpty(storeDir)) {
            storeDir = StorageUtils2.getDownloadDir(OCSPlayerManager.getInstance().getContext());
        }
        String fileName = FileExtensions.getFileName(url);

        StringBuilder pathBuilder = new StringBuilder(storeDir);
        pathBuilder.append("/").append(fileName);
        final String path = pathBuilder.toString();
        // An earlier file at the same path is removed before the download writes there.
        if (new File(path).exists()) {
            FileUtils3.deleteFile(path);
        }
        RestVolleyDownload.download(OCSPlayerManager.getInstance().getContext(),
                url, path, new RestVolleyDownload.DownloadListener() {
                    @Override
                    public void onDownloadStart(String downloadUrl) {
                    }

                    @Override
                    public void onDownloadSuccess(String downloadUrl, File file, int retryCount, FileDownloadInfo downloadInfo2) {

                        Log.d(TAG, "Slice file download success !!!");
                        parseAsync(file.getPath(), callback);

                    }

                    @Override
                    public void onDownloadFailure(String downloadUrl, Exception error, int retryCount, FileDownloadInfo downloadInfo2) {

                        Log.d(TAG, "Slice file download fail:"+error.getMessage()
                        +"  url:"+downloadUrl + "  httpCode:" + retryCount);
                        // Failure still answers the callback, so the caller always hears back.
                        callback.onParsed(new ArrayList<SliceDownloadInfo>());

                    }

                    @Override
                    public void onDownloadProgress(String downloadUrl, long done, long total, File file, int retryCount, FileDownloadInfo downloadInfo2) {

                    }
                }
        );
    }

    /**
     * Blocking download followed by parse. It returns null unless result is non-null and its status
     * is in 200..299.
     */
    public static List<SliceDownloadInfo> download(String url) {
        // Builds the same storeDir/fileName path as downloadAndParse; dir "/d" and file "a.txt"
        // give "/d/a.txt".
        String storeDir = PreferenceHelper.getInstance(OCSPlayerManager.getInstance().getContext()).getString("download_store_dir", "");
        if (TextUtils.isEmpty(storeDir)) {
            storeDir = StorageUtils2.getDownloadDir(OCSPlayerManager.getInstance().getContext());
        }
        String fileName = FileExtensions.getFileName(url);

        StringBuilder pathBuilder = new StringBuilder(storeDir);
        pathBuilder.append("/").append(fileName);
        String path = pathBuilder.toString();
        if (new File(path).exists()) {
            FileUtils3.deleteFile(path);
        }
        // downloadNow blocks the calling thread until the transfer finishes.
        RestVolleyDownload.Result result = RestVolleyDownload.downloadNow(OCSPlayerManager.getInstance().getContext(), url, path);

        if (result != null && result.status >= 200 && result.status < 300) {
            // parse deletes the file after reading. A null return means the status check failed,
            // while an empty list means the file held no usable lines.
            return parse(result.file.getPath());
        }
        return null;
    }

    /**
     * Broadcasts the message only when LogSwitch is enabled and a context is available.
     */
    private static void sendLog(String log){
        if(LogSwitch.isEnabled(OCSPlayerManager.getInstance().getContext())){
            Intent intent = new Intent();
            intent.setAction("com.quavivik.ocs.download.log");
            intent.putExtra("log",log);
            if(OCSPlayerManager.getInstance().getContext() != null) {
                OCSPlayerManager.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
            }
        }
    }

}
