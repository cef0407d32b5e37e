package app.core;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.SliceDownloadDBHelper;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The slice download engine: downloads the files of a lesson download (its slices, or its one file as a group of
 * one) on a pool of threads, continuing a file where it stopped, and keeps each slice and group in the slice
 * database. The registered listeners are told each group's bytes while it downloads, and its end (status 197 done,
 * 193 paused, 196 failed with an error code: 2 network, 3 file, 4 HTTP) as a DownloadInfo whose downloadId is the
 * group id.
 */
public class DownloadEngine2 {
    private static final String TAG = "DownloadEngine2";
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int NETWORK_RETRIES = 3;

    private static DownloadEngine2 instance;

    private final SliceDownloadDBHelper db;
    private ExecutorService pool = Executors.newFixedThreadPool(1);
    private final List<SliceDownloadListener> listeners = new CopyOnWriteArrayList<SliceDownloadListener>();
    private final Map<Long, GroupTask> running = new ConcurrentHashMap<Long, GroupTask>();
    private volatile boolean networkRetryEnabled;

    private DownloadEngine2() {
        db = new SliceDownloadDBHelper(OCSPlayerManager.getInstance().getApplication());
    }

    public static synchronized DownloadEngine2 getInstance() {
        if (instance == null) {
            instance = new DownloadEngine2();
        }
        return instance;
    }

    /** Groups download on this many threads at once; groups already running finish on the old pool. */
    public synchronized void setMaxThreads(int count) {
        pool.shutdown();
        pool = Executors.newFixedThreadPool(Math.max(1, count));
    }

    public void setNetworkRetryEnabled(boolean retry) {
        networkRetryEnabled = retry;
    }

    public void registerProgressListener(SliceDownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterProgressListener(SliceDownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keeps the slices (all of one group, replacing what the group held) and starts the group. The callback gets 0
     * and the group (its id the group id), or 3 when the slices could not be kept.
     */
    public void addSlices(Observable2.Selector<SliceDownloadInfo> callback, SliceDownloadInfo... slices) {
        long groupId = slices[0].getGroupId();
        long now = System.currentTimeMillis();
        long total = 0;
        for (SliceDownloadInfo slice : slices) {
            slice.setTimestamp(now);
            slice.setSliceCount(slices.length);
            total += slice.getTotalSize();
        }
        QueryOptions ofGroup = groupCondition(groupId);
        db.deleteDownloadInfosWhere(ofGroup);
        db.deleteGroupInfos(groupCondition(groupId));
        db.insertDownloadInfos(slices);
        for (SliceDownloadInfo slice : slices) {
            if (slice.getId() < 0) {
                callback.select(3, slices);
                return;
            }
        }
        SliceGroupInfo group = new SliceGroupInfo();
        group.setGroupId(groupId);
        group.setStatus(190);
        group.setTotalSize(total);
        group.setSliceCount(slices.length);
        db.insertGroupInfo(group);
        SliceDownloadInfo added = new SliceDownloadInfo();
        added.setId(groupId);
        added.setGroupId(groupId);
        added.setSliceCount(slices.length);
        callback.select(0, new SliceDownloadInfo[]{added});
        resumeTask(groupId);
    }

    public void addSlice(SliceDownloadInfo slice, Observable2.Selector<SliceDownloadInfo> callback) {
        addSlices(callback, slice);
    }

    /** Starts the group again where its files stopped, unless it is downloading. */
    public synchronized void resumeTask(long groupId) {
        if (running.containsKey(groupId)) {
            return;
        }
        GroupTask task = new GroupTask(groupId);
        running.put(groupId, task);
        pool.execute(task);
    }

    public void resumeAll() {
        SliceGroupInfo[] groups = db.queryAllGroupInfos();
        if (groups == null) {
            return;
        }
        for (SliceGroupInfo group : groups) {
            if (group.getStatus() == 193) {
                resumeTask(group.getGroupId());
            }
        }
    }

    public void pauseAll() {
        for (GroupTask task : running.values()) {
            task.paused = true;
        }
    }

    /** Pauses the groups that the query (on the group table) finds. */
    public void pauseByQuery(QueryOptions query) {
        SliceGroupInfo[] groups = db.queryGroupInfos(query);
        if (groups == null) {
            return;
        }
        for (SliceGroupInfo group : groups) {
            GroupTask task = running.get(group.getGroupId());
            if (task != null) {
                task.paused = true;
            }
        }
    }

    /** Stops the groups and forgets them and their slices; the callback gets 0 and the groups that were kept. */
    public void deleteTasks(Observable2.Filter callback, long... groupIds) {
        SliceGroupInfo[] deleted = new SliceGroupInfo[groupIds.length];
        for (int i = 0; i < groupIds.length; i++) {
            GroupTask task = running.remove(groupIds[i]);
            if (task != null) {
                task.deleted = true;
            }
            deleted[i] = db.queryGroupInfo(groupCondition(groupIds[i]));
            db.deleteDownloadInfosWhere(groupCondition(groupIds[i]));
            db.deleteGroupInfos(groupCondition(groupIds[i]));
        }
        if (callback != null) {
            callback.test(0, deleted);
        }
    }

    public synchronized void close() {
        pauseAll();
        pool.shutdown();
        listeners.clear();
    }

    private static QueryOptions groupCondition(long groupId) {
        return new QueryOptions().fromBuilder(new QueryBuilder().whereLong("group_id", Conditions.equal(), groupId));
    }

    /** One group's download, slice after slice. */
    private class GroupTask implements Runnable {
        final long groupId;
        volatile boolean paused;
        volatile boolean deleted;
        int errorCode;
        int httpStatus;
        long lastProgress;

        GroupTask(long groupId) {
            this.groupId = groupId;
        }

        @Override
        public void run() {
            SliceDownloadInfo[] slices = db.queryDownloadInfos(groupCondition(groupId));
            SliceGroupInfo group = db.queryGroupInfo(groupCondition(groupId));
            if (slices == null || slices.length == 0 || group == null) {
                running.remove(groupId);
                return;
            }
            boolean failed = false;
            for (SliceDownloadInfo slice : slices) {
                if (paused || deleted) {
                    break;
                }
                if (slice.getStatus() == 197) {
                    continue;
                }
                slice.setStatus(192);
                if (!download(slice, slices)) {
                    failed = !paused && !deleted;
                    break;
                }
                slice.setStatus(197);
                db.updateDownloadInfo(slice);
            }
            running.remove(groupId);
            if (deleted) {
                return;
            }
            int status = failed ? 196 : paused ? 193 : 197;
            group.setStatus(status);
            group.setDownloadedSize(SliceDownloadUtil.sumDownloadedSize(slices));
            group.setTotalSize(SliceDownloadUtil.sumTotalSize(slices));
            group.setErrorCode(failed ? errorCode : 0);
            group.setHttpStatus(httpStatus);
            db.updateGroupInfo(group);
            DownloadInfo info = SliceDownloadUtil.groupToDownloadInfo(group);
            info.setDownloadId(String.valueOf(groupId));
            info.setUrl(slices[0].getUrl());
            info.setErrorCode(group.getErrorCode());
            info.setHttpStatus(httpStatus);
            for (SliceDownloadListener listener : listeners) {
                listener.onComplete(info);
            }
        }

        /** Downloads the rest of the slice's file; false when it stopped before the end. */
        private boolean download(SliceDownloadInfo slice, SliceDownloadInfo[] slices) {
            for (int attempt = 0; ; attempt++) {
                try {
                    return fetch(slice, slices);
                } catch (IOException e) {
                    Logger.w(TAG, "slice " + slice.getUrl() + ": " + e);
                    if (errorCode != 2 || !networkRetryEnabled || attempt + 1 >= NETWORK_RETRIES) {
                        slice.setStatus(196);
                        db.updateDownloadInfo(slice);
                        return false;
                    }
                }
            }
        }

        private boolean fetch(SliceDownloadInfo slice, SliceDownloadInfo[] slices) throws IOException {
            errorCode = 0;
            File file = new File(slice.getSavePath());
            long offset = file.isFile() ? file.length() : 0;
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) new URL(slice.getUrl()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                httpStatus = connection.getResponseCode();
            } catch (IOException e) {
                errorCode = 2;
                throw e;
            }
            if (httpStatus == 416 && offset > 0 && offset == slice.getTotalSize()) {
                slice.setDownloadedSize(offset);
                connection.disconnect();
                return true;
            }
            if (httpStatus < 200 || httpStatus >= 300) {
                errorCode = 4;
                connection.disconnect();
                throw new IOException("HTTP " + httpStatus);
            }
            boolean append = httpStatus == 206;
            if (!append) {
                offset = 0;
            }
            long length = connection.getContentLength();
            if (length >= 0) {
                slice.setTotalSize(offset + length);
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = connection.getInputStream();
                out = new FileOutputStream(file, append);
                byte[] buffer = new byte[8192];
                long done = offset;
                for (int read; (read = readNetwork(in, buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    slice.setDownloadedSize(done);
                    reportProgress(slice, slices);
                    if (paused || deleted) {
                        db.updateDownloadInfo(slice);
                        return false;
                    }
                }
                if (length < 0) {
                    slice.setTotalSize(done);
                }
                return true;
            } catch (IOException e) {
                if (errorCode != 2) {
                    errorCode = 3;
                }
                throw e;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
                connection.disconnect();
            }
        }

        private int readNetwork(InputStream in, byte[] buffer) throws IOException {
            try {
                return in.read(buffer);
            } catch (IOException e) {
                errorCode = 2;
                throw e;
            }
        }

        private void reportProgress(SliceDownloadInfo slice, SliceDownloadInfo[] slices) {
            long now = System.currentTimeMillis();
            if (now - lastProgress < PROGRESS_INTERVAL_MS) {
                return;
            }
            lastProgress = now;
            db.updateDownloadInfo(slice);
            long downloaded = SliceDownloadUtil.sumDownloadedSize(slices);
            long total = SliceDownloadUtil.sumTotalSize(slices);
            for (SliceDownloadListener listener : listeners) {
                listener.onProgress(groupId, downloaded, total);
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
