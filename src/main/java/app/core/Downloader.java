package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aspsine.multithreaddownload.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download engine under {@link DownloadManager}: runs each {@link DownloadRequest} on a pool of
 * {@link DownloadConfig#getMaxConcurrentTasks()} threads, one connection a download, resuming a file from the
 * bytes it already holds where the server answers ranges, and keeps a record of each download (keyed by its tag,
 * the URL) in a database, so that the lists survive a restart. Pause keeps the file and the record; cancel deletes
 * both.
 */
public class Downloader {
    private static final int STATUS_STARTED = 1;
    private static final int STATUS_DOWNLOADING = 3;
    private static final int STATUS_PAUSED = 4;
    private static final int STATUS_FAILED = 5;
    private static final int STATUS_COMPLETE = 6;
    private static final int BUFFER_SIZE = 8 * 1024;

    private static Downloader sInstance;

    private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
    private DownloadConfig config;
    private ExecutorService executor;
    private RecordStore store;

    public static synchronized Downloader getInstance() {
        if (sInstance == null) {
            sInstance = new Downloader();
        }
        return sInstance;
    }

    private Downloader() {
    }

    public void init(Context context, DownloadConfig config) {
        this.config = config;
        this.executor = Executors.newFixedThreadPool(config.getMaxConcurrentTasks());
        this.store = new RecordStore(context.getApplicationContext());
    }

    public DownloadConfig getConfig() {
        return config;
    }

    /** Starts (or goes on with) the download under {@code tag}; a tag already running is left as it is. */
    public void download(DownloadRequest request, String tag, DownloadListener listener) {
        if (tasks.containsKey(tag)) {
            return;
        }
        DownloadEntity entity = store.query(tag);
        if (entity == null) {
            entity = new DownloadEntity();
            entity.setUrl(tag);
        }
        entity.setName(request.getName());
        entity.setSaveDir(request.getDir());
        Task task = new Task(request, entity, listener);
        tasks.put(tag, task);
        executor.execute(task);
    }

    public void pause(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.stop(STATUS_PAUSED);
        }
    }

    public void pauseAll() {
        for (String tag : tasks.keySet()) {
            pause(tag);
        }
    }

    public void cancel(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.stop(0);
        }
    }

    public void cancelAll() {
        for (String tag : tasks.keySet()) {
            cancel(tag);
        }
    }

    public DownloadEntity queryDownload(String tag) {
        return store.query(tag);
    }

    public List<DownloadEntity> queryDownloads(List<String> tags) {
        List<DownloadEntity> found = new ArrayList<DownloadEntity>();
        for (String tag : tags) {
            DownloadEntity entity = store.query(tag);
            if (entity != null) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<DownloadEntity> getAllDownloads() {
        return store.queryAll();
    }

    /** Deletes the record of a download (its file stays). */
    public void deleteFile(String tag) {
        store.delete(tag);
    }

    public void deleteFiles(List<String> tags) {
        for (String tag : tags) {
            store.delete(tag);
        }
    }

    private final class Task implements Runnable {
        private final DownloadRequest request;
        private final DownloadEntity entity;
        private final DownloadListener listener;
        /** -1 while running; else the status the download stops with (STATUS_PAUSED, or 0 when cancelled). */
        private volatile int stopWith = -1;

        Task(DownloadRequest request, DownloadEntity entity, DownloadListener listener) {
            this.request = request;
            this.entity = entity;
            this.listener = listener;
        }

        void stop(int status) {
            stopWith = status;
        }

        @Override
        public void run() {
            try {
                entity.setStatus(STATUS_STARTED);
                store.save(entity);
                listener.onStart();
                if (stopWith < 0) {
                    transfer();
                }
                if (stopWith == STATUS_PAUSED) {
                    entity.setStatus(STATUS_PAUSED);
                    store.save(entity);
                    listener.onPause();
                } else if (stopWith == 0) {
                    new File(request.getDir(), request.getName()).delete();
                    store.delete(entity.getUrl());
                    listener.onCancel();
                }
            } catch (IOException e) {
                entity.setStatus(STATUS_FAILED);
                store.save(entity);
                listener.onError(new DownloadException(e.getMessage(), e));
            } finally {
                tasks.remove(entity.getUrl());
            }
        }

        private void transfer() throws IOException {
            File dir = request.getDir();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            File file = new File(dir, request.getName());
            long start = file.exists() && entity.getFinishedSize() == file.length() ? file.length() : 0;
            if (start > 0 && start == entity.getTotalSize()) {
                entity.setStatus(STATUS_COMPLETE);
                entity.setProgress(100);
                store.save(entity);
                listener.onComplete();
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = connection.getResponseCode();
                listener.onConnected();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + request.getUrl());
                }
                boolean supportRanges = code == HttpURLConnection.HTTP_PARTIAL;
                if (start > 0) {
                    listener.onResume(start, supportRanges);
                }
                long finished = supportRanges ? start : 0;
                long length = connection.getContentLengthLong();
                if (length >= 0) {
                    length += finished;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, supportRanges);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while (stopWith < 0 && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        finished += read;
                        entity.setStatus(STATUS_DOWNLOADING);
                        entity.setFinishedSize(finished);
                        entity.setTotalSize(length);
                        entity.setProgress(length > 0 ? (int) (finished * 100 / length) : 0);
                        listener.onProgress(finished, length, entity.getProgress());
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (stopWith < 0) {
                    entity.setStatus(STATUS_COMPLETE);
                    entity.setProgress(100);
                    entity.setTotalSize(finished);
                    store.save(entity);
                    listener.onComplete();
                }
            } finally {
                connection.disconnect();
            }
        }
    }

    /** The download records, one row a URL. */
    private static final class RecordStore extends SQLiteOpenHelper {
        private static final String TABLE = "downloads";

        RecordStore(Context context) {
            super(context, "group_file_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, dir TEXT, status INTEGER,"
                    + " progress INTEGER, finished INTEGER, length INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        synchronized void save(DownloadEntity entity) {
            ContentValues values = new ContentValues();
            values.put("url", entity.getUrl());
            values.put("name", entity.getName());
            values.put("dir", entity.getSaveDir() == null ? null : entity.getSaveDir().getPath());
            values.put("status", entity.getStatus());
            values.put("progress", entity.getProgress());
            values.put("finished", entity.getFinishedSize());
            values.put("length", entity.getTotalSize());
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        synchronized void delete(String url) {
            getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
        }

        synchronized DownloadEntity query(String url) {
            List<DownloadEntity> found = read("url = ?", new String[]{url});
            return found.isEmpty() ? null : found.get(0);
        }

        synchronized List<DownloadEntity> queryAll() {
            return read(null, null);
        }

        private List<DownloadEntity> read(String selection, String[] args) {
            List<DownloadEntity> found = new ArrayList<DownloadEntity>();
            Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    DownloadEntity entity = new DownloadEntity();
                    entity.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    String dir = cursor.getString(cursor.getColumnIndexOrThrow("dir"));
                    entity.setSaveDir(dir == null ? null : new File(dir));
                    entity.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                    entity.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow("progress")));
                    entity.setFinishedSize(cursor.getLong(cursor.getColumnIndexOrThrow("finished")));
                    entity.setTotalSize(cursor.getLong(cursor.getColumnIndexOrThrow("length")));
                    found.add(entity);
                }
            } finally {
                cursor.close();
            }
            return found;
        }
    }
}
