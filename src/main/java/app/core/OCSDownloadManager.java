/*
 * Downloads course lessons and then unzips and decodes them: each task is a row in
 * OCSDownloadDBHelper, queued in taskQueue and admitted to activePool, while DownloadEngine2
 * performs the transfers. A new or resumed task passes through verifyAndStart, then
 * decryptAndResolveUrl and checkEnvironment, then startSliceDownload. The engine's onComplete
 * callback moves a finished non-slice file into processUnzipEvent and then processDecodeEvent,
 * each step persisting a numeric status through updateStatus. Every notifyListener call also runs
 * removeInvalidTask, which frees the queue slot for certain statuses and lets scheduleNext admit
 * the next task. Most public calls post work to TaskExecutor and deliver results on the foreground
 * through BackgroundTask or the handler, scoped to currentUserId; changeUser moves rows of the
 * default user onto a newly signed-in user.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.decrypt.model.ResourceModel;
import com.quavivik.ocs.download.OCSDownloadDBHelper;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.trunk.HJFile;
import com.quavivik.trunk.TrunkFileUtils;

import org.aspectj.lang.JoinPoint;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton store. The constructor reads the store directory and registers the engine and network
 * listeners. close() unregisters them and nulls INSTANCE, so the next getInstance builds a fresh
 * manager.
 */
public class OCSDownloadManager extends AbstractDownloadStore {
    private static final String TAG = "OCSDownloadManager";

    /**
     * Used only by queryStorageSize, which passes the folder size in bytes through onResult
     * despite the parameter name.
     */
    public interface IdCallback {
        void onResult(long id);
    }

    /**
     * volatile is required for the double-checked locking in getInstance, so that other threads
     * never see a partly constructed manager.
     */
    private static volatile OCSDownloadManager INSTANCE;

    public static final int DEFAULT_POOL_SIZE = 5;
    public static final int DEFAULT_THREAD_COUNT = 5;
    public static final int DIR_MODE_DEFAULT = 1;
    public static final int RESULT_SUCCESS = 0;
    public static final int DIR_MODE_USER_COURSE_LESSON = 2;
    public static final String INDEX_HJMP3_FILE = "index.hjmp3";
    public static final int RESULT_FAIL = 1;
    public static final String INDEX_DAT_FILE = "index.dat";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. checkEnvironment and the engine onComplete handler treat
     * free space at or below this as a full disk (error code 9).
     */
    public static final long MIN_FREE_SPACE_BYTES = 2 * 1024 * 1024;
    public static final int MAX_RETRY_COUNT = 3;
    public static final int MAX_TASK_LIMIT = 8;
    /**
     * Mutable and static, so it is shared by all instances. Rows whose user_id equals it are
     * treated as unowned: deduplicateByKey prefers other owners over them, pickPrimary accepts
     * them for any user, and changeUser reassigns or merges them.
     */
    public static String DEFAULT_USER_ID;
    private OCSDownloadDBHelper dbHelper;

    /**
     * Captures DEFAULT_USER_ID at construction. A later setDefaultUserId does not change it; only
     * changeUser does. Most DB queries in this class filter on it.
     */
    private String currentUserId = DEFAULT_USER_ID;
    private String userToken = "";

    private String storeDir;
    /**
     * Read by buildSavePath when it builds a new path. Only DIR_MODE_USER_COURSE_LESSON inserts
     * the user id as a directory level.
     */
    private int dirLayoutMode = DIR_MODE_DEFAULT;

    /**
     * Waiting list in priority order. The head is what scheduleNext admits, and it stays in the
     * list until dequeueTask removes it. CopyOnWriteArrayList lets findTaskIndex iterate it
     * without holding taskLock.
     */
    private List<OCSDownloadInfo> taskQueue = new CopyOnWriteArrayList<OCSDownloadInfo>();
    /**
     * Tasks that scheduleNext has handed to a processing step, keyed by row id. scheduleNext
     * admits a new head only while its size is below maxActiveTasks.
     */
    private ConcurrentHashMap<Long, OCSDownloadInfo> activePool = new ConcurrentHashMap<Long, OCSDownloadInfo>();
    /**
     * With the value 1, at most one task is unzipping, decoding or downloading through the
     * scheduler at a time. startDownload relies on this by pausing the active task to let a new
     * head in.
     */
    private int maxActiveTasks = 1;
    /**
     * Guards the compound changes to taskQueue and activePool in enqueueTask, dequeueTask,
     * removeTasks, removeTasks2 and clearQueue.
     */
    private Object taskLock = new Object();

    /**
     * Compared with NetworkUtils3.getNetworkType. A connected network whose type is below this
     * value counts as unavailable, which pauses active tasks and stores new tasks with status 193.
     */
    private int minNetworkType = 1;
    /**
     * When true, updateDownloadInfos inserts rows without comparing lesson ids. The duplicate
     * check, with error 16 and callback code 6, runs only when this is false.
     */
    private boolean duplicateCheckEnabled = true;
    /**
     * Set after the first loadTasksFromDb, so the DB normalization there runs once per manager
     * instance.
     */
    private boolean initialized = false;
    /**
     * External listeners, each called after checkNetworkAndPermission has already had a chance to
     * pause downloads.
     */
    private List<NetworkStateListener> networkListeners = new ArrayList<NetworkStateListener>();

    static {
        // Runs before any instance field initializer, so currentUserId of the first instance
        // starts with the value from DownloadDbQueries.
        DEFAULT_USER_ID = DownloadDbQueries.defaultUserId;
    }

    /**
     * On each connectivity change, first pauses active work if the network is gone or below
     * minNetworkType. The change is then forwarded to listeners registered through
     * addNetworkListener.
     */
    private NetworkStateListener networkChangeListener = new NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(NetworkInfo networkInfo) {
            checkNetworkAndPermission();
            for (NetworkStateListener listener : networkListeners) {
                listener.onNetworkStateChanged(networkInfo);
            }
        }
    };

    /**
     * Receives engine events. Progress goes straight to the DB; batch and single completions are
     * reloaded from the DB before listeners see them.
     */
    private SliceDownloadListener progressListener = new SliceDownloadListener() {
        @Override
        public void onProgress(final long downloadId, final long downloadedBytes, final long totalBytes) {
            // Runs on the executor to keep DB writes off the engine callback thread. The update
            // matches on download_id, so every row sharing this engine group id gets the new
            // sizes.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues();
                    values.put("downloaded_size", downloadedBytes);
                    values.put("file_size", totalBytes);
                    values.put("modify_time", System.currentTimeMillis());
                    QueryOptions option = new QueryOptions().fromBuilder(
                            new QueryBuilder().whereLong("download_id", Conditions.equal(), downloadId));
                    dbHelper.updateByCondition(values, option);
                }
            });
        }

        @Override
        public void onBatchComplete(DownloadInfo[] infos) {
            Logger.d(TAG, "onDownloadProgress ... "
                    + (CollectionUtils.isEmpty(infos) ? "" : "  groupId: " + infos[0].getDownloadId() + "  status:" + infos[0].getStatus()));
            TaskExecutor.executeTask(new BackgroundTask<DownloadInfo[], OCSDownloadInfo[]>(infos) {
                @Override
                protected OCSDownloadInfo[] onDoInBackground(DownloadInfo[] params) {
                    QueryOptions option;
                    // Collects the engine group ids. The count passed to isIn equals the number of
                    // ids bound.
                    String[] ids = new String[params.length];
                    for (int index = 0; index < params.length; index++) {
                        DownloadInfo info = params[index];
                        ids[index] = info.getDownloadId();
                    }
                    option = new QueryOptions()
                            .fromBuilder(new QueryBuilder()
                                    .whereStringArray("download_id", Conditions.isIn(ids.length), ids));
                    return dbHelper.queryByCondition(option);
                }

                @Override
                protected void onPostExecuteForeground(OCSDownloadInfo[] dbArray) {
                    if (!CollectionUtils.isEmpty(dbArray)) {
                        notifyListeners(dbArray);
                    }
                }
            });
        }

        @Override
        public void onComplete(final DownloadInfo downloadInfo) {
            Logger.d(TAG, "onUpdateDownloadStatus ... id: " + downloadInfo.getDownloadId()
                    + "  status:" + downloadInfo.getStatus() + "  downloadedBytes:" + downloadInfo.getDownloadedSize()
                    + "  totalBytes:" + downloadInfo.getTotalSize());
            // Status 196 is logged as a warning with the HTTP status, URL, free external storage
            // and error code to help trace failed transfers.
            if (downloadInfo.getStatus() == 196) {
                Logger.w(TAG, "onUpdateDownloadStatus ... id: " + downloadInfo.getDownloadId()
                        + "  status:" + downloadInfo.getStatus() + "  httpStatus:" + downloadInfo.getHttpStatus() + "  downloadUrl:" + downloadInfo.getUrl()
                        + " storageSize =" + StorageUtils.getExternalAvailableSize() + " errorCode =" + downloadInfo.getErrorCode());
            }
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    int errorCode = downloadInfo.getErrorCode();
                    // Example: the engine reports error 3 while 1,500,000 bytes are free (at most
                    // MIN_FREE_SPACE_BYTES) and the network is usable, so the row gets 9, the same
                    // code checkEnvironment uses for low space. If the network is down, error 3 is
                    // kept.
                    if (errorCode == 3
                            && StorageUtils.getExternalAvailableSize() <= MIN_FREE_SPACE_BYTES
                            && isNetworkAvailable()) {
                        logEvent("ioexception, sdcard full");
                        errorCode = 9;
                    }
                    String groupId = downloadInfo.getDownloadId();
                    QueryOptions query = new QueryOptions()
                            .fromBuilder(new QueryBuilder()
                                    .whereString("download_id", Conditions.equal(), groupId));
                    // Several rows, for example of different users, can share one engine group id,
                    // so all of them receive the engine's status, sizes and error.
                    OCSDownloadInfo[] dbInfoArray = dbHelper.queryByCondition(query);
                    if (!CollectionUtils.isEmpty(dbInfoArray)) {
                        // Each row is reported through notifyUpdateStatus before persisting. That
                        // method is the only path through which status 196 reaches the DNS lookup
                        // and the error report.
                        for (OCSDownloadInfo info : dbInfoArray) {
                            info.setDownloadStatus(downloadInfo.getStatus());
                            info.setErrorCode(errorCode);
                            info.setHttpStatus(downloadInfo.getHttpStatus());
                            info.setDownloadedSize(downloadInfo.getDownloadedSize());
                            info.setFileSize(downloadInfo.getTotalSize());
                            notifyUpdateStatus(info);
                        }
                        // Rows are written before the follow-up below, so a later unzip or decode
                        // starts from the stored status.
                        dbHelper.updateInfos(dbInfoArray);
                        // Only the first row owned by the current or the default user drives the
                        // next step; other users' rows receive just the DB update.
                        OCSDownloadInfo primaryInfo = pickPrimary(dbInfoArray);
                        if (primaryInfo != null) {
                            int status = primaryInfo.getStatus();
                            // Status 197 from the engine ends the transfer. A non-slice file goes
                            // on to unzip with its in-memory downloaded size set to the file size.
                            // A slice download is set straight to 305 with no unzip.
                            if (status == 197) {
                                if (!isSliceMode(primaryInfo)) {
                                    Logger.d(TAG, "onUpdateStatusComplete:" + primaryInfo.getLessonName());
                                    primaryInfo.setDownloadedSize(primaryInfo.getFileSize());
                                    logEvent("onUpdateDownloadStatus onPostExecuteForeground ");
                                    processUnzipEvent(primaryInfo);
                                } else {
                                    updateStatus(primaryInfo, 305, 0);
                                }
                            } else if (status > 190) {
                                notifyListener(primaryInfo);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * OCSPlayerManager must already hold a context and application. The preference value
     * "download_store_dir" wins over the platform default storage directory when it is not empty.
     */
    private OCSDownloadManager() {
        storeDir = PreferenceHelper.getInstance(OCSPlayerManager.getInstance().getContext())
                .getString("download_store_dir", "");
        if (TextUtils.isEmpty(storeDir)) {
            storeDir = StorageUtils2.getDefaultStorageDir(OCSPlayerManager.getInstance().getContext());
        }
        dbHelper = new OCSDownloadDBHelper(OCSPlayerManager.getInstance().getApplication());
        DownloadEngine2.getInstance().setMaxThreads(DEFAULT_THREAD_COUNT);
        DownloadEngine2.getInstance().registerProgressListener(progressListener);
        NetworkMonitor.getInstance().registerListener(networkChangeListener);
    }

    /**
     * Locks on OcsDownloadLock.class, the same monitor that buildSavePath uses when creating
     * directories.
     */
    public static OCSDownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (OcsDownloadLock.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OCSDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * On the executor, runs the one-time DB normalization and then pauses and resumes every engine
     * task, so the engine restarts its work.
     */
    public void reloadTasks() {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                loadTasksFromDb();
                DownloadEngine2.getInstance().pauseAll();
                DownloadEngine2.getInstance().resumeAll();
            }
        });
    }

    /**
     * Parses index.xml next to the downloaded file and returns true for any media type other than
     * 5. If parsing throws, the type stays 0, so the result is true. decodeCourseware passes the
     * result to HJFile.decode.
     */
    private static boolean isSliceIndexBroken(OCSDownloadInfo info) {
        int type = 0;
        try {
            String parentDir = FileUtils3.getParentDir(info.getFilePath());
            type = MediaTypeParser.parseMediaType(parentDir + "/index.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type != 5;
    }

    /**
     * Empty ids are ignored. Only the static default changes; currentUserId of an existing manager
     * keeps its value.
     */
    public void setDefaultUserId(final String userId) {
        if (!TextUtils.isEmpty(userId)) {
            DEFAULT_USER_ID = userId;
        }
    }

    public void addNetworkListener(NetworkStateListener listener) {
        if (listener != null) {
            networkListeners.add(listener);
        }
    }

    public void removeNetworkListener(NetworkStateListener listener) {
        networkListeners.remove(listener);
    }

    /**
     * On first use, pauses the engine and runs the DownloadDbQueries status normalizations before
     * anything is queried. Example: a slice row with 500 of 500 bytes is set to 305. A non-slice
     * row with the same sizes is left alone, and a row with file size 0 is skipped.
     */
    private void loadTasksFromDb() {
        if (!initialized) {
            DownloadEngine2.getInstance().pauseAll();
            DownloadDbQueries.markDownloadPaused(dbHelper);
            DownloadDbQueries.markDownloadFinished(dbHelper);
            DownloadDbQueries.markDownloadError(dbHelper);
            OCSDownloadInfo[] dbInfoArray = dbHelper.queryAll();
            if (!CollectionUtils.isEmpty(dbInfoArray)) {
                for (OCSDownloadInfo info : dbInfoArray) {
                    if (info.getDownloadedSize() == info.getFileSize()
                            && info.getFileSize() > 0
                            && isSliceMode(info)) {
                        info.setDownloadStatus(305);
                    }
                }
                dbHelper.updateInfos(dbInfoArray);
            }
        }
        // Set even when the DB held no rows, so later callers skip the normalization.
        initialized = true;
    }

    /**
     * Groups rows by the id_class_lesson key in first-seen order. From each group it keeps the
     * first row owned by a real user, or else the first row. Because the key includes the row id,
     * rows collapse only when their id, class and lesson all match.
     */
    private OCSDownloadInfo[] deduplicateByKey(OCSDownloadInfo[] infos) {
        Map<String, List<OCSDownloadInfo>> dbKeyMap = new LinkedHashMap<String, List<OCSDownloadInfo>>();
        for (OCSDownloadInfo info : infos) {
            String key = buildKey(info.getId(), info.getClassId(), info.getLessonId());
            if (dbKeyMap.containsKey(key)) {
                dbKeyMap.get(key).add(info);
            } else {
                List<OCSDownloadInfo> dbInfoList = new ArrayList<OCSDownloadInfo>();
                dbInfoList.add(info);
                dbKeyMap.put(key, dbInfoList);
            }
        }
        List<OCSDownloadInfo> dbInfoList = new ArrayList<OCSDownloadInfo>();
        for (List<OCSDownloadInfo> dbInfos : dbKeyMap.values()) {
            OCSDownloadInfo primaryInfo = dbInfos.get(0);
            for (OCSDownloadInfo info : dbInfos) {
                // A row whose user differs from DEFAULT_USER_ID wins over default-user rows in the
                // same group, even if it appears later.
                if (!DEFAULT_USER_ID.equals(info.getUserId())) {
                    primaryInfo = info;
                    break;
                }
            }
            dbInfoList.add(primaryInfo);
        }
        OCSDownloadInfo[] dbArray = new OCSDownloadInfo[dbInfoList.size()];
        dbInfoList.toArray(dbArray);
        return dbArray;
    }

    /**
     * Loads and normalizes the DB off the main thread, then hands the current user's rows,
     * deduplicated, to the callback on the foreground with index 0.
     */
    @Override
    public void queryAllDownloadInfos(final Observable2.Matcher2<OCSDownloadInfo> callback) {
        TaskExecutor.executeTask(new BackgroundTask<Object, OCSDownloadInfo[]>(null) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(Object params) {
                loadTasksFromDb();
                return DownloadDbQueries.queryAllByUser(dbHelper, currentUserId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] dbArray) {
                if (callback != null) {
                    callback.match(0, deduplicateByKey(dbArray));
                }
            }
        });
    }

    /**
     * Same flow as queryAllDownloadInfos, but only the current user's completed rows are returned.
     */
    @Override
    public void queryFinishedDownloads(final Observable2.Matcher2<OCSDownloadInfo> callback) {
        TaskExecutor.executeTask(new BackgroundTask<Object, OCSDownloadInfo[]>(null) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(Object params) {
                loadTasksFromDb();
                return DownloadDbQueries.queryCompletedByUser(dbHelper, currentUserId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] dbArray) {
                if (callback != null) {
                    callback.match(0, deduplicateByKey(dbArray));
                }
            }
        });
    }

    /**
     * Runs an arbitrary caller-built query, which is not restricted to the current user, and
     * deduplicates the result on the foreground.
     */
    @Override
    @Deprecated
    public void queryDownloadInfos(QueryOptions query, final Observable2.Matcher2<OCSDownloadInfo> callback) {
        TaskExecutor.executeTask(new BackgroundTask<QueryOptions, OCSDownloadInfo[]>(query) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(QueryOptions query) {
                loadTasksFromDb();
                return dbHelper.queryByCondition(query);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] result) {
                if (callback != null) {
                    callback.match(0, deduplicateByKey(result));
                }
            }
        });
    }

    /**
     * Returns the current user's rows of one class, deduplicated.
     */
    @Deprecated
    public void queryByCourseId(final long courseId, final Observable2.Matcher2<OCSDownloadInfo> callback) {
        TaskExecutor.executeTask(new BackgroundTask<Object, OCSDownloadInfo[]>(null) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(Object params) {
                loadTasksFromDb();
                return DownloadDbQueries.queryByClassId(dbHelper, courseId, currentUserId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] array) {
                if (callback != null) {
                    callback.match(0, deduplicateByKey(array));
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, with no normalization and no deduplication.
     */
    public OCSDownloadInfo[] queryByIds(List<String> ids) {
        return dbHelper.queryByCondition(DownloadDbQueries.buildIdsCondition(ids));
    }

    /**
     * Synchronous variant used by dispatchResumeEvent, which already runs off the main thread.
     */
    private OCSDownloadInfo[] queryLessonInfos(long courseId, long lessonId) {
        loadTasksFromDb();
        OCSDownloadInfo[] dbArray = DownloadDbQueries.queryByClassAndLesson(dbHelper, courseId, lessonId, currentUserId);
        return deduplicateByKey(dbArray);
    }

    /**
     * Background lookup of one lesson for the current user. pauseLesson and resumeLesson use it as
     * their source of rows.
     */
    public void queryByClassAndLesson(final long courseId, final long lessonId, final Observable2.Matcher2<OCSDownloadInfo> callback) {
        TaskExecutor.executeTask(new BackgroundTask<Object, OCSDownloadInfo[]>(null) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(Object params) {
                loadTasksFromDb();
                return DownloadDbQueries.queryByClassAndLesson(dbHelper, courseId, lessonId, currentUserId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] result) {
                if (callback != null) {
                    callback.match(0, deduplicateByKey(result));
                }
            }
        });
    }

    /**
     * Returns the current user's rows ordered by add time, deduplicated.
     */
    @Override
    @Deprecated
    public void queryDownloadInfoList(final Observable2.Matcher2<OCSDownloadInfo> callback) {
        TaskExecutor.executeTask(new BackgroundTask<Object, OCSDownloadInfo[]>(null) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(Object params) {
                loadTasksFromDb();
                return DownloadDbQueries.queryByStatusOrderByAddTime(dbHelper, currentUserId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] result) {
                if (callback != null) {
                    callback.match(0, deduplicateByKey(result));
                }
            }
        });
    }

    /**
     * Unlike the public query methods, hands the raw result to the callback without deduplication.
     */
    private void queryWithCallback(QueryOptions query, final Observable2.Matcher2<OCSDownloadInfo> callback) {
        TaskExecutor.executeTask(new BackgroundTask<QueryOptions, OCSDownloadInfo[]>(query) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(QueryOptions query) {
                loadTasksFromDb();
                return dbHelper.queryByCondition(query);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] result) {
                if (callback != null) {
                    callback.match(0, result);
                }
            }
        });
    }

    /**
     * Fetches every row of the current user in the background, then calls pauseSmartly on each
     * from the foreground. pauseSmartly moves the real work back to the executor.
     */
    @Override
    public void pauseAll() {
        logEvent("pauseAll");
        TaskExecutor.executeTask(new BackgroundTask<Void, OCSDownloadInfo[]>(null) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(Void params) {
                return DownloadDbQueries.queryAllByUser(dbHelper, currentUserId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] result) {
                if (CollectionUtils.isEmpty(result)) {
                    return;
                }
                for (OCSDownloadInfo info : result) {
                    pauseSmartly(info);
                }
            }
        });
    }

    /**
     * Used when the network becomes unusable. Pending rows are first removed from the queue and
     * the pool, then each is paused in the DB and in the engine by its own id.
     */
    private void pauseAllActive() {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                logEvent("pauseAllDownloadingItemsNew");
                OCSDownloadInfo[] dbArray = DownloadDbQueries.queryPendingByUser(dbHelper, currentUserId);
                if (CollectionUtils.isEmpty(dbArray)) {
                    return;
                }
                // Takes the rows out of the scheduler before their status changes. removeTasks2
                // then calls scheduleNext, which may admit another queued task.
                removeTasks2(dbArray);
                for (OCSDownloadInfo info : dbArray) {
                    QueryOptions query = DownloadDbQueries.buildIdCondition(IdFormatter.format(info.getId()));
                    pauseByCondition(query);
                }
            }
        });
    }

    /**
     * Writes status 193 for every matching row. Rows that have an engine group id are paused
     * through the engine on the handler thread. Rows without one are only notified, and
     * removeInvalidTask then drops them from the queue because 193 is a releasing status.
     */
    private void pauseByCondition(QueryOptions query) {
        OCSDownloadInfo[] dbArray = dbHelper.queryByCondition(query);
        if (CollectionUtils.isEmpty(dbArray)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("download_status", 193);
        dbHelper.updateByCondition(values, query);
        List<String> groupIdList = new ArrayList<String>();
        for (OCSDownloadInfo info : dbArray) {
            info.setDownloadStatus(193);
            if (info.getDownloadId() > 0) {
                groupIdList.add(IdFormatter.format(info.getDownloadId()));
            } else {
                logEvent("pasueEventSync notifyUpdateStatus");
                notifyListener(info);
            }
            Logger.d(TAG, "pauseEvent ---- " + String.format("%d,%s,%s", info.getId(), info.getUserSign(),
                    info.getLessonName()));
        }
        if (groupIdList.size() > 0) {
            final QueryOptions groupQuery = DownloadDbQueries.buildGroupIdsCondition(groupIdList);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadEngine2.getInstance().pauseByQuery(groupQuery);
                }
            });
        }
    }

    /**
     * Same as pauseAll but limited to the current user's pending rows.
     */
    private void pauseAllDownloading() {
        logEvent("pauseAllDownloadingItems");
        TaskExecutor.executeTask(new BackgroundTask<Void, OCSDownloadInfo[]>(null) {

            @Override
            protected OCSDownloadInfo[] onDoInBackground(Void params) {
                return DownloadDbQueries.queryPendingByUser(dbHelper, currentUserId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo[] result) {
                if (CollectionUtils.isEmpty(result)) {
                    return;
                }
                for (OCSDownloadInfo info : result) {
                    pauseSmartly(info);
                }
            }
        });
    }

    /**
     * Despite its name, pauses the row through pauseSmartly; the row is not deleted. An id with no
     * row does nothing.
     */
    @Override
    public void removeTask(final long downloadInfoId) {
        logEvent("id = " + downloadInfoId + " pause");
        TaskExecutor.executeTask(new BackgroundTask<Long, OCSDownloadInfo>(downloadInfoId) {

            @Override
            protected OCSDownloadInfo onDoInBackground(Long params) {
                return dbHelper.queryById(downloadInfoId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo result) {
                if (result != null) {
                    pauseSmartly(result);
                }
            }
        });
    }

    /**
     * Pauses every deduplicated row of the lesson for the current user.
     */
    @Deprecated
    public void pauseLesson(final long courseId, final long lessonId) {
        logEvent(" lessonId id = " + lessonId + " pause");
        queryByClassAndLesson(courseId, lessonId, new Observable2.Matcher2<OCSDownloadInfo>() {

            @Override
            public boolean match(int index, OCSDownloadInfo[] parameters) {
                if (parameters != null && parameters.length > 0) {
                    for (OCSDownloadInfo info : parameters) {
                        pauseSmartly(info);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Runs entirely on the executor thread. Like pauseByCondition it writes status 193, but it
     * calls the engine directly and, when no row has an engine id, removes all of the rows from
     * the queue. The callback always runs, with the queried array, which may be empty or null.
     */
    private void pauseByConditionWithCallback(final QueryOptions query, final ResultCallback3<OCSDownloadInfo[]> callback) {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                OCSDownloadInfo[] dbArray = dbHelper.queryByCondition(query);
                if (!CollectionUtils.isEmpty(dbArray)) {
                    ContentValues values = new ContentValues();
                    logEvent("pauseEvent");
                    values.put("download_status", 193);
                    dbHelper.updateByCondition(values, query);
                    List<String> groupIdList = new ArrayList<String>();
                    for (OCSDownloadInfo info : dbArray) {
                        info.setDownloadStatus(193);
                        if (info.getDownloadId() > 0) {
                            groupIdList.add(IdFormatter.format(info.getDownloadId()));
                        } else {
                            notifyListener(info);
                        }
                        Logger.d(TAG, "pauseEvent ---- "
                                + String.format("%d,%s,%s", info.getId(), info.getUserSign(), info.getLessonName()));
                    }
                    if (groupIdList.size() > 0) {
                        final QueryOptions groupQuery = DownloadDbQueries.buildGroupIdsCondition(groupIdList);
                        DownloadEngine2.getInstance().pauseByQuery(groupQuery);
                    } else {
                        logEvent("pause removeTask");
                        removeTasks2(dbArray);
                    }
                }
                if (callback != null) {
                    callback.onResult(dbArray);
                }
            }
        });
    }

    /**
     * Loads the row in the background and gives it priority through startDownload on the
     * foreground.
     */
    @Deprecated
    public void startTask(final long downloadInfoId) {
        TaskExecutor.executeTask(new BackgroundTask<Long, OCSDownloadInfo>(downloadInfoId) {

            @Override
            protected OCSDownloadInfo onDoInBackground(Long params) {
                return dbHelper.queryById(downloadInfoId);
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo result) {
                if (result != null) {
                    startDownload(result);
                }
            }
        });
    }

    /**
     * Gives the task top priority. Ids of 0 or below are ignored. The task is moved or inserted at
     * the queue head, and if a task is active it is paused, which frees its pool slot once a
     * releasing status reaches removeInvalidTask. Otherwise scheduleNext runs at once.
     */
    private void startDownload(OCSDownloadInfo info) {
        logEvent("id = " + info.getId() + " start");
        if (info.getId() > 0) {
            int index = indexOfTask(info);
            OCSDownloadInfo task = (index > -1 ? taskQueue.remove(index) : info);
            taskQueue.add(0, task);
            if (!activePool.isEmpty()) {
                // ConcurrentHashMap key order is not insertion order, so the entry paused here is
                // whichever key the set returns first. With maxActiveTasks of 1 there is only one.
                Set<Long> set = activePool.keySet();

                Long[] keys = new Long[set.size()];
                set.toArray(keys);
                OCSDownloadInfo pool = activePool.get(keys[0]);
                logEvent("id = " + info.getId() + " start........pauseSmartly");
                pauseSmartly(pool);
            } else {
                scheduleNext();
            }
        }
    }

    /**
     * Only the first row found for the lesson is started; other rows of the same lesson are left
     * as they are.
     */
    @Deprecated
    public void startLesson(final long courseId, final long lessonId) {
        TaskExecutor.executeTask(new BackgroundTask<Object, OCSDownloadInfo>(null) {

            @Override
            protected OCSDownloadInfo onDoInBackground(Object params) {
                OCSDownloadInfo[] dbArray = DownloadDbQueries.queryByClassAndLesson(dbHelper, courseId, lessonId, currentUserId);
                return CollectionUtils.isEmpty(dbArray) ? null : dbArray[0];
            }

            @Override
            protected void onPostExecuteForeground(OCSDownloadInfo result) {
                if (result != null) {
                    startDownload(result);
                }
            }
        });
    }

    /**
     * Chooses the resume path from the status. With 190 while another task is active, the row is
     * paused instead. Idle rows with downloaded size at most file size, or file size 0, restart
     * the transfer. Slice rows at 197 are set to 305. Otherwise a failed status, or index.dat
     * without index.hjmp3, restarts decoding, and a stopped status restarts unzipping.
     */
    @Deprecated
    public void resumeSmartly(final OCSDownloadInfo info) {
        logEvent("resume resumeSmartly");
        logEvent("id = " + info.getId() + " resumeSmartly........");
        Logger.i(TAG, "resumeSmartly........");
        int status = info.getStatus();
        if (status == 190 && !activePool.isEmpty()) {
            pauseSmartly(info);
        } else if (DownloadStatus.isIdleStatus(status)
                && (info.getDownloadedSize() <= info.getFileSize() || info.getFileSize() == 0)) {
            OcsReporter.reportResumeDownload(info);
            resumeDownloadEvent(info);
        } else if (status == 197 && isSliceMode(info)) {
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    updateStatus(info, 305, 0);
                }
            });
        } else {
            // Both files sit in the download's parent directory; decodeCourseware deletes
            // index.dat once index.hjmp3 exists.
            File dat = new File(FileUtils3.getParentDir(info.getFilePath()), INDEX_DAT_FILE);
            File hjmp3 = new File(FileUtils3.getParentDir(info.getFilePath()), INDEX_HJMP3_FILE);
            if (DownloadStatus.isFailedStatus(status) || (dat.exists() && !hjmp3.exists())) {
                OcsReporter.reportResumeDecode(info);
                // 已解压但未生成hjmp3文件，执行解码流程
                processFinishEvent(info);
            } else if (DownloadStatus.isStoppedStatus(status)) {
                OcsReporter.reportResumeUnzip(info);
                // 执行解压流程
                onDownloadCompleteEvent(info);
            }
        }
    }

    /**
     * Pending rows are paused through the DB and the engine. Any other row is written back, with
     * idle turned into 303 and error into 306, then dequeued and notified. Other statuses are
     * persisted unchanged from this possibly stale in-memory copy.
     */
    @Deprecated
    public void pauseSmartly(final OCSDownloadInfo info) {
        Logger.i(TAG, "pauseSmartly........");
        logEvent("id = " + info.getId() + " pauseSmartly");
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (DownloadStatus.isPendingStatus(info.getStatus())) {
                    // 执行暂停操作
                    QueryOptions query = DownloadDbQueries.buildIdCondition(IdFormatter.format(info.getId()));
                    pauseByConditionWithCallback(query, null);
                } else {
                    if (DownloadStatus.isIdleStatus(info.getStatus())) {
                        info.setDownloadStatus(303);
                    } else if (DownloadStatus.isErrorStatus(info.getStatus())) {
                        info.setDownloadStatus(306);
                    }
                    dbHelper.updateInfo(info);
                    dequeueTask(info.getId());
                    notifyListener(info);
                }
            }
        });
    }

    /**
     * Runs on the executor and calls resumeSmartly for each of the current user's unfinished rows
     * in DB order. Each resume moves its own work back to the executor.
     */
    @Override
    public void startAll() {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                OCSDownloadInfo[] dbArray = DownloadDbQueries.queryUnfinishedByUser(dbHelper, currentUserId);
                if (!CollectionUtils.isEmpty(dbArray)) {
                    for (OCSDownloadInfo info : dbArray) {
                        resumeSmartly(info);
                    }
                }
            }
        });
    }

    /**
     * Despite its name, resumes the task: the row is loaded in the background and passed to
     * resumeSmartly on the foreground.
     */
    @Override
    public void pauseTask(final long downloadInfoId) {
        TaskExecutor.runLegacyTask(new TaskExecutor.LegacyJob<Object, Object>(downloadInfoId) {

            @Override
            protected OCSDownloadInfo onDoInBackground(Object params) {
                logEvent("resume onDoInBackground");
                return dbHelper.queryById(downloadInfoId);
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
                logEvent("resume onPostExecuteForeground");
                if (result != null) {
                    OCSDownloadInfo info = (OCSDownloadInfo) result;
                    resumeSmartly(info);
                }
            }
        });
    }

    /**
     * Resumes each deduplicated row of the lesson for the current user.
     */
    @Deprecated
    public void resumeLesson(long courseId, long lessonId) {
        queryByClassAndLesson(courseId, lessonId, new Observable2.Matcher2<OCSDownloadInfo>() {

            @Override
            public boolean match(int index, OCSDownloadInfo[] parameters) {
                if (!CollectionUtils.isEmpty(parameters)) {
                    for (OCSDownloadInfo info : parameters) {
                        resumeSmartly(info);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Persists 190 when the network is usable and 193 otherwise, with the error cleared, and
     * notifies, so a 193 row is dequeued by removeInvalidTask. Network availability is checked
     * again before enqueueing. When it is now unavailable, error 2 is set only in memory, after
     * the DB write.
     */
    private void resumeDownloadEvent(final OCSDownloadInfo info) {
        logEvent("resumeDownloadEvent");
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (info != null) {
                    logEvent("resumeDownloadEvent run");
                    info.setDownloadStatus(isNetworkAvailable() ? 190 : 193);
                    info.setErrorCode(0);
                    dbHelper.updateInfo(info);
                    notifyListener(info);
                }
                if (isNetworkAvailable()) {
                    enqueueTask(info);
                } else {
                    info.setErrorCode(2);
                }
            }
        });
    }

    /**
     * Continues a transfer that has an engine record. It returns without action when the network
     * type is below minNetworkType. A row without an engine id reuses the first engine id among
     * the lesson's rows, or goes through full verification if the lesson has no rows.
     */
    private void dispatchResumeEvent(OCSDownloadInfo info) {
        logEvent("processResumeDownloadEvent");
        Logger.d(TAG, "processResumeDownloadEvent:" + info.getLessonId());
        Context context = OCSPlayerManager.getInstance().getApplication();
        if (NetworkUtils3.getNetworkType(context) < minNetworkType) {
            return;
        }
        if (info.getDownloadId() <= 0) {
            OCSDownloadInfo[] dbArray = queryLessonInfos(info.getClassId(), info.getLessonId());
            if (CollectionUtils.isEmpty(dbArray)) {
                verifyAndStart(info);
            } else {
                DownloadEngine2.getInstance().resumeTask(dbArray[0].getDownloadId());
            }
        } else {
            DownloadEngine2.getInstance().resumeTask(info.getDownloadId());
        }
    }

    /**
     * The query filters on class and lesson only, so rows of any user count. The callback gets
     * true when at least one row exists.
     */
    private void checkLessonExists(OCSDownloadInfo info, final ResultCallback3<Boolean> callback) {
        QueryOptions query = new QueryOptions();
        query.fromBuilder(new QueryBuilder()
                .whereLong("class_id", Conditions.equal(), info.getClassId())
                .and().whereLong("lesson_id", Conditions.equal(), info.getLessonId()));
        queryWithCallback(query, new Observable2.Matcher2<OCSDownloadInfo>() {
            @Override
            public boolean match(int index, OCSDownloadInfo[] parameters) {
                if (callback != null) {
                    callback.onResult(!CollectionUtils.isEmpty(parameters) && parameters.length > 0);
                }
                return true;
            }
        });
    }

    /**
     * Runs its query on the caller's thread. Deletion itself is asynchronous, and the passed
     * filter ignores the result.
     */
    public void deleteAll() {
        OCSDownloadInfo[] dbArray = DownloadDbQueries.queryAllByUser(dbHelper, currentUserId);
        if (!CollectionUtils.isEmpty(dbArray)) {
            long[] ids = new long[dbArray.length];
            for (int index = 0; index < dbArray.length; index++) {
                OCSDownloadInfo info = dbArray[index];
                ids[index] = info.getId();
            }
            deleteDownloadInfos(new Observable2.Filter<OCSDownloadInfo>() {
                @Override
                public boolean test(int index, OCSDownloadInfo[] params) {
                    return false;
                }
            }, ids);
        }
    }

    @Override
    public void deleteTask(long id, Observable2.Filter<OCSDownloadInfo> callback) {
        deleteDownloadInfos(callback, id);
    }

    /**
     * Removes rows, queue entries, engine tasks and files. Empty or null id arrays return at once.
     * The DB rows and files are removed only inside the engine's delete callback, after which the
     * caller's filter gets RESULT_SUCCESS with the found rows, or RESULT_FAIL when none matched.
     */
    @Override
    public void deleteDownloadInfos(final Observable2.Filter<OCSDownloadInfo> callback, final long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String[] formattedIds = new String[ids.length];
                for (int index = 0; index < ids.length; index++) {
                    long id = ids[index];
                    formattedIds[index] = IdFormatter.format(id);
                }
                final OCSDownloadInfo[] found = dbHelper.queryByCondition(
                        new QueryOptions().fromBuilder(
                                new QueryBuilder().whereStringArray("_id", Conditions.isIn(ids.length), formattedIds)));
                // removeTasks does not schedule; scheduleNext runs once the engine confirms the
                // deletion, so the freed slot is refilled only after the files are gone.
                removeTasks(found);
                DownloadEngine2.getInstance().deleteTasks(new Observable2.Filter() {
                    @Override
                    public boolean test(int code, Object[] result) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                dbHelper.deleteByIds(ids);
                                for (OCSDownloadInfo info : found) {
                                    // Rows without an engine group id never produced files, so
                                    // only their DB rows are removed. A non-slice download deletes
                                    // the directory containing its file; a slice download's file
                                    // path is itself the directory.
                                    if (info.getDownloadId() > 0) {
                                        if (!isSliceMode(info)) {// 单文件模式
                                            String dirPath = new File(info.getFilePath()).getParent();
                                            deleteDirectory(dirPath);
                                        } else {// 切片模式
                                            deleteDirectory(new File(info.getFilePath()).getPath());
                                        }
                                    }
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!CollectionUtils.isEmpty(found)) {
                                            if (callback != null) {
                                                callback.test(RESULT_SUCCESS, found);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.test(RESULT_FAIL, null);
                                            }
                                        }
                                    }
                                });
                                scheduleNext();
                            }
                        });
                        // Each directory delete is queued separately on the executor, so the
                        // callback and scheduleNext may run before the files are actually gone.
                        return false;
                    }
                }, ids);
            }
        });
    }

    private void deleteDirectory(final String path) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils3.deleteDirectory(path);
            }
        });
    }

    /**
     * The callback can fire once per row, because each row is deleted through its own deleteTask
     * call. It gets RESULT_FAIL when the lesson has no rows for the current user.
     */
    @Deprecated
    public void deleteLesson(final long courseId, final long lessonId, final Observable2.Filter<OCSDownloadInfo> callback) {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                OCSDownloadInfo[] dbArray = DownloadDbQueries.queryByClassAndLesson(dbHelper, courseId, lessonId, currentUserId);
                if (dbArray == null || dbArray.length == 0) {
                    if (callback != null) {
                        callback.test(RESULT_FAIL, null);
                    }
                    return;
                }
                for (OCSDownloadInfo info : dbArray) {
                    deleteTask(info.getId(), callback);
                }
            }
        });
    }

    /**
     * Despite its name, adds new tasks. Each info is stamped with the current user, add and modify
     * times, status 190 or 193 from network availability, and a save path. The rows are inserted,
     * the Selector gets a code through postCallback, and the inserted rows are queued.
     */
    @Override
    public void updateDownloadInfos(final Observable2.Selector<OCSDownloadInfo> callback, final OCSDownloadInfo... infos) {
        if (infos == null || infos.length == 0) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                logEvent("add run");
                final String[] lessonIds = new String[infos.length];
                List<OCSDownloadInfo> infoList = new ArrayList<OCSDownloadInfo>();
                for (int index = 0; index < infos.length; index++) {
                    lessonIds[index] = String.valueOf(infos[index].getLessonId());
                    OCSDownloadInfo info = infos[index];
                    info.setUserId(currentUserId);
                    info.setAddTime(System.currentTimeMillis());
                    info.setModifyTime(System.currentTimeMillis());
                    info.setDownloadStatus(isNetworkAvailable() ? 190 : 193);
                    info.setFilePath(buildSavePath(currentUserId, info));
                }
                // Example with the check on: infos for lessons 10 and 11 while the DB already
                // holds lesson 10. Lesson 10 gets error 16 and status -1 and is neither inserted
                // nor queued; lesson 11 is inserted and dispatched, and the callback gets code 6
                // with both infos.
                if (!duplicateCheckEnabled) {
                    OCSDownloadInfo[] dbArray = dbHelper.queryByLessonIds(lessonIds);
                    if (dbArray != null && dbArray.length > 0) {
                        for (int index = 0; index < infos.length; index++) {
                            boolean duplicate = false;
                            long lessonId = infos[index].getLessonId();
                            for (OCSDownloadInfo info : dbArray) {
                                if (lessonId == info.getLessonId()) {
                                    duplicate = true;
                                }
                            }
                            if (!duplicate) {
                                infoList.add(infos[index]);
                            } else {
                                // 重复下载
                                infos[index].setErrorCode(16);
                                infos[index].setDownloadStatus(-1);

                            }
                        }
                    } else {
                        infoList.addAll(Arrays.asList(infos));
                    }

                    if (infoList.size() > 0) {
                        dbHelper.insertInfos(infoList.toArray(new OCSDownloadInfo[infoList.size()]));
                    }

                    // Code 6 is sent whenever the lesson query matched anything, even if some of
                    // the infos were new and inserted.
                    postCallback(callback, dbArray != null && dbArray.length > 0 ? 6 : 0, infos);
                    if (infoList.size() > 0) {
                        dispatchTasks(infoList.toArray(new OCSDownloadInfo[infoList.size()]));
                    }

                } else {
                    dbHelper.insertInfos(infos);

                    postCallback(callback, 0, infos);

                    dispatchTasks(infos);
                }

            }
        });
    }

    /**
     * Queues each info only when the network is usable but notifies listeners for all. A 193
     * status then passes through removeInvalidTask, which is harmless for a task that was never
     * queued.
     */
    private void dispatchTasks(final OCSDownloadInfo... infoList) {
        for (OCSDownloadInfo info : infoList) {
            if (isNetworkAvailable()) {
                enqueueTask(info);
            }
            notifyListener(info);
        }
    }

    /**
     * Adds a lesson with empty class key, class name and lesson name, lesson version 0 and no
     * slicing.
     */
    @Deprecated
    public void addTask(String url, long courseId, long lessonId, Observable2.Selector<OCSDownloadInfo> callback) {
        addTaskWithFlags(url, new CacheRecord(courseId, "", ""), new DownloadParams(lessonId, "", 0), 0, callback);
    }

    @Deprecated
    public void addTaskWithOptions(String url, CacheRecord cacheRecord, DownloadParams downloadParams,
            boolean sliceMode, Observable2.Selector<OCSDownloadInfo> callback) {
        addTaskWithFlags(url, cacheRecord, downloadParams, sliceMode ? 1 : 0, callback);
    }

    /**
     * Maps CacheRecord time, key and value to class id, key and name, and DownloadParams id,
     * filePath, type and status to lesson id, name, version and lock. Only sliceType 1 selects
     * slice downloading.
     */
    @Deprecated
    public void addTaskWithFlags(String url, CacheRecord cacheRecord, DownloadParams downloadParams,
            int sliceType, Observable2.Selector<OCSDownloadInfo> callback) {
        OCSDownloadInfo downloadInfo = new OCSDownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setUserId(currentUserId);
        downloadInfo.setClassId(cacheRecord.time);
        downloadInfo.setClassKey(cacheRecord.key);
        downloadInfo.setClassName(cacheRecord.value);
        downloadInfo.setLessonId(downloadParams.id);
        downloadInfo.setLessonName(downloadParams.filePath);
        downloadInfo.setLessonVersion(downloadParams.type);
        downloadInfo.setLock(downloadParams.status);
        downloadInfo.setSliceDownload(sliceType == 1);
        long now = System.currentTimeMillis();
        downloadInfo.setAddTime(now);
        downloadInfo.setModifyTime(now);
        startDownload(downloadInfo, callback);
    }

    /**
     * Wraps a single info for updateDownloadInfos, so it gets the same stamping, duplicate
     * handling and queueing.
     */
    @Override
    public void startDownload(OCSDownloadInfo downloadInfo, Observable2.Selector<OCSDownloadInfo> callback) {
        updateDownloadInfos(callback, new OCSDownloadInfo[]{downloadInfo});
    }

    /**
     * Delivers the result on the handler's thread; a null callback skips the post.
     */
    private void postCallback(final Observable2.Selector<OCSDownloadInfo> callback, final int code, final OCSDownloadInfo[] list) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.select(code, list);
                }
            });
        }
    }

    /**
     * Only lesson version 5 is processed; other versions return true with the info unchanged. The
     * user sign is fetched when missing, the courseware is read (refreshed once on status -994),
     * and only status 0 or -995 with data present is accepted. The resolved URL and, if empty, the
     * lesson name are written into the info.
     */
    private boolean decryptAndResolveUrl(OCSDownloadInfo info) {
        if (info.getLessonVersion() == 5) {
            try {
                CoursewareDecrypter.prefetch(info.getUserId(), info.getLessonId());
                if (TextUtils.isEmpty(info.getUserSign())) {
                    String userSign = null;
                    if (OCSPlayerManager.getInstance().initializer != null) {
                        userSign = OCSPlayerManager.getInstance().initializer.getUserSign(info.getUserId(),
                                info.getTenantId(), info.getLessonId());
                    }
                    if (!TextUtils.isEmpty(userSign)) {
                        info.setUserSign(userSign);
                    } else {
                        Logger.d(TAG, "get  user sign  failed:" + info.getLessonId());
                        return false;
                    }
                }
                OCSDecryptData decryptData = CoursewareDecrypter.getCourseware(info.getUserId(), info.getLessonId(),
                        info.getUserSign(), info.getTenantId());
                if (decryptData != null && decryptData.status == -994) {
                    decryptData = CoursewareDecrypter.refreshCourseware(info.getUserId(), info.getLessonId(),
                            info.getUserSign(), info.getTenantId());
                }
                if (decryptData != null && (decryptData.status == 0 || decryptData.status == -995)) {
                    CoursewareModel data = decryptData.data;
                    if (data == null) {
                        Logger.d(TAG, "CoursewareModel is null:" + info.getLessonId());
                        return false;
                    }
                    String offlineUrl = data.offlineUrl;
                    // In slice mode the first resource URI replaces the offline URL. When the list
                    // is empty the task falls back to a single-file download by clearing the slice
                    // flag.
                    if (isSliceMode(info)) {
                        List<ResourceModel> resourceUriList = data.resourceUri;
                        if (resourceUriList != null && resourceUriList.size() > 0) {
                            offlineUrl = resourceUriList.get(0).resourceUri;
                        } else {
                            info.setSliceDownload(false);
                        }
                    }
                    if (TextUtils.isEmpty(offlineUrl)) {
                        Logger.d(TAG, "Download url is null:" + info.getLessonId());
                        logBroadcast("下载地址为空");
                        return false;
                    }
                    // A relative path is joined to the media host with a leading separator, so
                    // later steps always receive an absolute URL.
                    if (!UrlUtils3.isRemoteUrl(offlineUrl)) {
                        offlineUrl = CourseUrlBuilder.getHostByType(HostType.MEDIA) + CourseUrlBuilder.withLeadingSeparator(offlineUrl);
                    }
                    if (TextUtils.isEmpty(info.getLessonName())) {
                        info.setLessonName(data.coursewareName);
                    }
                    info.setDownloadUrl(offlineUrl);
                    logBroadcast("鉴权成功");
                } else {
                    logBroadcast("鉴权失败，error code :" + decryptData.status);
                    Logger.d(TAG, "decryptDataVerify failed:" + info.getLessonId());
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Network, storage mount and free space are checked only on the first info. Each failure
     * stores status 196 with error 2, 8 or 9, notifies and returns false. Example: 1,500,000 free
     * bytes in the target's parent directory is at most 2,097,152, so error 9 is used.
     */
    private boolean checkEnvironment(boolean precheck, OCSDownloadInfo... infos) {
        if (infos == null || infos.length <= 0) {
            return false;
        }
        // 检测网络
        if (!NetworkUtils3.isConnected(OCSPlayerManager.getInstance().getApplication())) {
            infos[0].setDownloadStatus(196);
            infos[0].setErrorCode(2);
            dbHelper.updateInfo(infos[0]);
            notifyListener(infos[0]);
            return false;
        }
        // 检测SDCard是否存在
        if (!StorageUtils.isExternalStorageMounted()) {
            infos[0].setDownloadStatus(196);
            infos[0].setErrorCode(8);
            dbHelper.updateInfo(infos[0]);
            notifyListener(infos[0]);
            return false;
        }
        // 检测存储空间是否不足
        if (infos[0].getFilePath() != null && StorageUtils.getAvailableBytes(new File(infos[0].getFilePath()).getParent()) <= MIN_FREE_SPACE_BYTES) {
            infos[0].setDownloadStatus(196);
            infos[0].setErrorCode(9);
            dbHelper.updateInfo(infos[0]);
            notifyListener(infos[0]);
            return false;
        }

        // 检测url是否为正确http开头
        if (precheck) {
            List<OCSDownloadInfo> illeagalInfoList = new ArrayList<OCSDownloadInfo>();
            for (OCSDownloadInfo info : infos) {
                if (!UrlUtils.isHttpUrl(info.getDownloadUrl())) {
                    illeagalInfoList.add(info);
                }
            }
            if (illeagalInfoList != null && !illeagalInfoList.isEmpty()) {
                OCSDownloadInfo[] infoArray = new OCSDownloadInfo[illeagalInfoList.size()];
                illeagalInfoList.toArray(infoArray);
                infoArray[0].setDownloadStatus(196);
                infoArray[0].setErrorCode(10);
                dbHelper.updateInfo(infoArray[0]);
                notifyListener(infoArray[0]);
                return false;
            }
        }
        return true;
    }

    /**
     * Appends the task unless a task with the same id is already queued, then tries to schedule,
     * all under taskLock.
     */
    private void enqueueTask(OCSDownloadInfo info) {
        logEvent("id = " + info.getId() + " addTask");
        if (info == null) {
            return;
        }
        synchronized (taskLock) {
            if (indexOfTask(info) == -1) {
                taskQueue.add(info);
            }
            scheduleNext();
        }
    }

    /**
     * Drops the task from both the queue and the pool, then schedules the next one. It searches
     * from the tail, and enqueueTask and startDownload keep at most one entry per id.
     */
    private void dequeueTask(long infoId) {
        logEvent("id = " + infoId + " removeTask");
        synchronized (taskLock) {
            for (int index = taskQueue.size() - 1; index >= 0; index--) {
                OCSDownloadInfo task = taskQueue.get(index);
                if (task.getId() == infoId) {
                    taskQueue.remove(index);
                    break;
                }
            }
            activePool.remove(infoId);
            scheduleNext();
        }
    }

    /**
     * Unlike removeTasks2, does not call scheduleNext; deleteDownloadInfos schedules after the
     * engine deletion completes.
     */
    private void removeTasks(OCSDownloadInfo[] infos) {
        if (infos == null) {
            return;
        }
        Logger.i(TAG, "removeTask start");
        synchronized (taskLock) {
            for (OCSDownloadInfo info : infos) {
                for (int index = taskQueue.size() - 1; index >= 0; index--) {
                    OCSDownloadInfo task = taskQueue.get(index);
                    if (task.getId() == info.getId()) {
                        Logger.i(TAG, "ocsdownloadinfo id:" + info.getId());
                        logEvent("removeTask ocsdownloadinfo id =  " + info.getId());
                        taskQueue.remove(index);
                        break;
                    }
                }
                activePool.remove(info.getId());
            }
            Logger.d(TAG, "removeTask end:" + activePool.size());
            logEvent("removeTask mTaskQueue size =  " + taskQueue.size());
        }
    }

    /**
     * Same removal as removeTasks but schedules afterwards, so pausing frees a slot for the next
     * queued task.
     */
    private void removeTasks2(OCSDownloadInfo[] infos) {
        if (infos == null) {
            return;
        }
        synchronized (taskLock) {
            for (OCSDownloadInfo info : infos) {
                for (int index = taskQueue.size() - 1; index >= 0; index--) {
                    OCSDownloadInfo task = taskQueue.get(index);
                    if (task.getId() == info.getId()) {
                        logEvent("removeTask ocsdownloadinfo id =  " + info.getId());
                        taskQueue.remove(index);
                        break;
                    }
                }
                activePool.remove(info.getId());
            }
            logEvent("removeTask mTaskQueue size =  " + taskQueue.size() + " mActivePool =" + activePool.size());
            scheduleNext();
        }
    }

    /**
     * Used on user change. Tasks of the previous user leave the scheduler at once, before their
     * rows are paused.
     */
    private void clearQueue() {
        synchronized (taskLock) {
            taskQueue.clear();
            activePool.clear();
        }
    }

    /**
     * Linear search by row id that returns the first match, or -1 for an empty queue or no match.
     */
    private int findTaskIndex(long infoId) {
        if (!taskQueue.isEmpty()) {
            int count = taskQueue.size();
            for (int index = 0; index < count; index++) {
                if (taskQueue.get(index).getId() == infoId) {
                    return index;
                }
            }
        }
        return -1;
    }

    private int indexOfTask(OCSDownloadInfo info) {
        return info == null ? -1 : findTaskIndex(info.getId());
    }

    /**
     * Runs on the caller's thread and, when called from enqueueTask or dequeueTask, under
     * taskLock. With room in the pool, the head is admitted and routed by status: 197, 303 and 300
     * go to unzip; 306 and 307 go to decode; a started transfer resumes or unzips; a fresh task is
     * verified.
     */
    private void scheduleNext() {
        logEvent("scheduleTask:" + activePool.size() + "::" + taskQueue.size());
        if (taskQueue.isEmpty()) {
            return;
        }
        if (activePool.size() < maxActiveTasks) {
            OCSDownloadInfo info = taskQueue.get(0);
            activePool.put(info.getId(), info);
            if (info.getStatus() == 197 || info.getStatus() == 303 || info.getStatus() == 300) {
                processUnzipEvent(info);
            } else if (info.getStatus() == 306 || info.getStatus() == 307) {
                processDecodeEvent(info);
            } else if ((info.getDownloadId() > 0 || info.getDownloadedSize() > 0)) {
                // A transfer with equal, non-zero sizes is complete. Non-slice files are unzipped,
                // while a complete slice task takes no action here and stays in the pool.
                if (info.getDownloadedSize() == info.getFileSize() && info.getFileSize() > 0) {
                    if (!isSliceMode(info)) {
                        processUnzipEvent(info);
                    }
                } else {
                    dispatchResumeEvent(info);
                }
            } else {
                verifyAndStart(info);
            }
        } else {
            // With the pool full, the engine is asked to resume the last queued task by its row
            // id. Example: pool {5}, queue [5, 9], max 1, so resumeTask(9) is called.
            DownloadEngine2.getInstance().resumeTask(taskQueue.get(taskQueue.size() - 1).getId());
        }
    }

    /**
     * Same routing as scheduleNext, without pool accounting. It ignores status 305, and it unzips
     * any complete transfer, slice downloads included.
     */
    private void scheduleTaskInfo(OCSDownloadInfo info) {
        logEvent("scheduleTask info");
        if (info.getStatus() == 197 || info.getStatus() == 303 || info.getStatus() == 300) {
            processUnzipEvent(info);
        } else if (info.getStatus() == 306 || info.getStatus() == 307) {
            processDecodeEvent(info);
        } else if (info.getStatus() != 305) {
            if (info.getDownloadedSize() == info.getFileSize() && info.getFileSize() > 0) {
                processUnzipEvent(info);
            } else
                dispatchResumeEvent(info);
        }
    }

    /**
     * Despite its name, deletes no files; it only writes the given rows and then calls the checker
     * on the foreground.
     */
    @Deprecated
    public void deleteFiles(final Observable2.Checker callback, final OCSDownloadInfo... infos) {
        if (infos == null || infos.length == 0) {
            return;
        }
        TaskExecutor.runLegacyTask(new TaskExecutor.LegacyJob<Object, Object>(null) {

            @Override
            protected Object onDoInBackground(Object params) {
                dbHelper.updateInfos(infos);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
                if (callback != null) {
                    callback.check();
                }
            }
        });
    }

    /**
     * Stores the given value as the user sign of the class and lesson rows; the foreground step
     * does nothing.
     */
    public void clearTaskFiles(final long courseId, final long lessonId,
            final String variable) {
        TaskExecutor.runLegacyTask(new TaskExecutor.LegacyJob<Object, Object>(null) {

            @Override
            protected Object onDoInBackground(Object params) {
                DownloadDbQueries.updateUserSign(dbHelper, courseId, lessonId, variable);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
            }
        });
    }

    /**
     * Writes the path into the extra column of the matching rows through
     * DownloadDbQueries.updateExtra.
     */
    @Deprecated
    public void removeRecordsByPath(final long courseId, final long lessonId, final String path) {
        TaskExecutor.runLegacyTask(new TaskExecutor.LegacyJob<Object, Object>(null) {

            @Override
            protected Object onDoInBackground(Object params) {
                DownloadDbQueries.updateExtra(dbHelper, courseId, lessonId, path);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
            }
        });
    }

    /**
     * Writes the file path of the matching rows through DownloadDbQueries.updateFilePath.
     */
    @Deprecated
    public void removeRecordsByFile(final long courseId, final long lessonId, final String file) {
        TaskExecutor.runLegacyTask(new TaskExecutor.LegacyJob<Object, Object>(null) {

            @Override
            protected Object onDoInBackground(Object params) {
                DownloadDbQueries.updateFilePath(dbHelper, courseId, lessonId, file);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
            }
        });
    }

    /**
     * Example: id 7, course 3 and lesson 42 give "7_3_42". deduplicateByKey groups rows by this
     * key.
     */
    private String buildKey(long id, long courseId, long lessonId) {
        return id + "_" + courseId + "_" + lessonId;
    }

    /**
     * A new path is built as storeDir, an optional user level, then class and lesson, ending with
     * a separator; an existing file path is reused as the base. Example: storeDir "/sd/ocs", mode
     * 2, user "u1", class 3, lesson 42 give "/sd/ocs/u1/3/42/". Non-slice downloads then get the
     * URL's extension appended.
     */
    private String buildSavePath(String userId, final OCSDownloadInfo info) {
        StringBuilder sb = null;
        if (TextUtils.isEmpty(info.getFilePath())) {
            sb = new StringBuilder(storeDir);
            if (dirLayoutMode == DIR_MODE_USER_COURSE_LESSON) {
                sb.append("/").append(userId);
            }
            sb.append("/").append(info.getClassId()).append("/").append(info.getLessonId()).append("/");
        } else {
            sb = new StringBuilder(info.getFilePath());
        }
        // Creates the lesson directory and its .nomedia marker before the extension is appended,
        // so the marker lies inside the directory itself.
        ensureDirectory(sb.toString());
        if (!isSliceMode(info)) {
            String extension = FileExtensions.getExtension(info.getDownloadUrl());
            sb.append(extension);
        }
        String path = sb.toString();
        // The parent is created under OcsDownloadLock.class, the same monitor getInstance uses, so
        // concurrent adds do not race on mkdirs.
        File file = new File(path).getParentFile();
        if (file != null) {
            synchronized (OcsDownloadLock.class) {
                FileUtils3.ensureDirectory(file);
            }
        }
        return path;
    }

    /**
     * Creates the directory if absent and an empty .nomedia file, which Android's media scanner
     * honours by skipping the folder. A failure to create the marker is only printed.
     */
    private void ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File nomedia = new File(dirPath + "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first row owned by the current user or by DEFAULT_USER_ID. It returns null when
     * currentUserId is empty or no row matches, and onComplete then skips its follow-up.
     */
    private OCSDownloadInfo pickPrimary(OCSDownloadInfo[] dbArray) {
        if (CollectionUtils.isEmpty(dbArray)) {
            return null;
        }
        OCSDownloadInfo primaryInfo = null;
        for (OCSDownloadInfo info : dbArray) {
            if (!TextUtils.isEmpty(currentUserId)) {
                if (currentUserId.equals(info.getUserId()) || DEFAULT_USER_ID.equals(info.getUserId())) {
                    primaryInfo = info;
                    break;
                }
            }
        }

        return primaryInfo;
    }

    /**
     * Unzipping is skipped, and the task dequeued, when the status is already 301 or the transfer
     * is short and below 197. Otherwise, on the executor: status 301, then storage checks, unzip
     * into the file's own directory, status 302, and decoding on the handler thread.
     */
    private void processUnzipEvent(final OCSDownloadInfo info) {
        logEvent("id = " + info.getId() + " processUnzipAndDecodeEvent");
        if (info.getStatus() == 301
                || info.getDownloadedSize() < info.getFileSize() && info.getStatus() < 197) {
            dequeueTask(info.getId());
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    updateStatus(info, 301, 0);
                    long freeSpace = StorageUtils.getAvailableBytes(FileUtils3.getParentDir(info.getFilePath()));
                    long totalSize = ZipUtils.getUncompressedSize(info.getFilePath());
                    if (!StorageUtils.isExternalStorageMounted()) {
                        updateStatus(info, 303, 8);
                    } else if (totalSize <= 0) {
                        updateStatus(info, 303, 11);
                    } else if (freeSpace - 2 * totalSize <= 0) {
                        updateStatus(info, 303, 9);
                    } else {
                        String path = info.getFilePath();
                        String parent = FileUtils3.getParentDir(path);
                        try {
                            ZipUtils.unzip(path, parent);
                            // 302 is not a releasing status in removeInvalidTask, so the task
                            // keeps its pool slot through the decode step.
                            updateStatus(info, 302, 0);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    processDecodeEvent(info);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            updateStatus(info, 303, 11);
                        }
                    }
                }
            });
        }
    }

    /**
     * Status 300 makes scheduleNext send the task to processUnzipEvent once it reaches the queue
     * head.
     */
    private void onDownloadCompleteEvent(final OCSDownloadInfo info) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateStatus(info, 300, 0);
                enqueueTask(info);
            }
        });
    }

    /**
     * Runs only for statuses of 302 or above other than 304; anything else is dequeued. Lesson
     * version 5 becomes 305 at once. Other versions need a zero permission code and an index.dat
     * file, and decodeCourseware's result picks 305 or 306.
     */
    private void processDecodeEvent(final OCSDownloadInfo info) {
        logEvent("id = " + info.getId() + " processDecodeEvent");
        if (info.getStatus() == 304
                || info.getStatus() < 302) {
            dequeueTask(info.getId());
        } else {
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    if (info.getLessonVersion() == 5) {
                        updateStatus(info, 305, 0);
                    } else {
                        updateStatus(info, 304, 0);
                        Context context = OCSPlayerManager.getInstance().getApplication();
                        // A non-zero permission code is stored as the error with status 306, which
                        // also releases the queue slot.
                        int code = TrunkFileUtils.checkPermission(context, info.getLessonId(), currentUserId,
                                userToken);
                        Logger.i(TAG, "code:" + code);
                        if (0 != code) {
                            updateStatus(info, 306, code);
                            return;
                        }
                        File datFile = new File(FileUtils3.getParentDir(info.getFilePath()), INDEX_DAT_FILE);
                        File hjmp = new File(FileUtils3.getParentDir(info.getFilePath()), INDEX_HJMP3_FILE);
                        if (datFile.exists()) {
                            Context appContext = OCSPlayerManager.getInstance().getApplication().getApplicationContext();
                            int errorCode = decodeCourseware(appContext, currentUserId, userToken, datFile, hjmp, info);
                            if (errorCode == 0) {
                                updateStatus(info, 305, 0);
                            } else {
                                info.setDownloadStatus(306);
                                updateStatus(info, 306, errorCode);
                            }
                        } else {
                            // Error 12 marks a missing index.dat, the same code decodeCourseware
                            // returns for a missing key file.
                            updateStatus(info, 306, 12);
                        }
                    }
                }
            });
        }
    }

    /**
     * Status 307 routes the task to processDecodeEvent when scheduleNext admits it;
     * processDecodeEvent accepts 307 because it is at least 302.
     */
    private void processFinishEvent(final OCSDownloadInfo info) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateStatus(info, 307, 0);
                enqueueTask(info);
            }
        });
    }

    /**
     * Only status, error code and HTTP status are written, keyed by _id; sizes and paths in memory
     * are not persisted here. notifyListener may then dequeue the task.
     */
    private void updateStatus(OCSDownloadInfo info, int status, int errorCode) {
        info.setDownloadStatus(status);
        info.setErrorCode(errorCode);
        ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("download_status", info.getStatus());
        values.put("error_code", info.getErrorCode());
        values.put("http_status", info.getHttpStatus());
        dbHelper.updateValues(values);
        notifyListener(info);
    }

    /**
     * Statuses above 197 or below 1 (the post-download states and -1) are also reported. Every
     * notification then passes through removeInvalidTask, so notifying can change the queue.
     */
    @Override
    protected void notifyListener(OCSDownloadInfo info) {
        super.notifyListener(info);
        if (info.getStatus() > 197 || info.getStatus() < 1) {
            notifyUpdateStatus(info);
        }
        removeInvalidTask(info);
    }

    /**
     * Statuses 193, 196, 303, 305 and 306 end the task's current run, so it leaves the queue and
     * pool and scheduleNext admits the next one.
     */
    private void removeInvalidTask(OCSDownloadInfo info) {
        logEvent("id = " + info.getId() + " removeInvalidTask");
        if (info.getStatus() == 193 || info.getStatus() == 306
                || info.getStatus() == 303 || info.getStatus() == 305 || info.getStatus() == 196) {
            dequeueTask(info.getId());
        }

    }

    /**
     * Sends the status report for every call. For status 196 it also resolves the download host
     * through DNS, a network call. Status 196 reaches here only from onComplete's background
     * runnable, since notifyListener forwards only statuses above 197 or below 1.
     */
    private void notifyUpdateStatus(OCSDownloadInfo info) {
        Logger.d(TAG, "---------notifyUpdateStatus:" + info.getStatus());
        OcsReporter.reportDownloadStatus(info);
        long lessonId = info.getLessonId();
        String lessonTitle = info.getLessonName();
        String classId = String.valueOf(info.getClassId());
        int downloadStatus = info.getStatus();
        String errorCode = String.valueOf(info.getErrorCode());
        String fileSize = String.valueOf(info.getDownloadedSize());
        String sliceMode = String.valueOf(info.isSliceDownload() ? 1 : 0);
        OcsReporter.reportFragmentDownload("ocs_download", lessonId, lessonTitle, classId, String.valueOf(downloadStatus), errorCode, fileSize, sliceMode);

        // 下载错误日志记录
        if (downloadStatus == 196) {
            String ip = "";
            String hostName = "";
            // Any failure, such as a malformed URL or an unknown host, leaves ip and hostName
            // empty, and the error is still reported.
            try {
                URL url = new URL(info.getDownloadUrl());
                InetAddress inetAddress = InetAddress.getByName(url.getHost());
                if (inetAddress != null) {
                    ip = inetAddress.getHostAddress();
                    hostName = inetAddress.getHostName();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            String duration = "url: " + info.getDownloadUrl() + " ," + "hostname: " + hostName + " ," + "downloadsize: " + info.getDownloadedSize() + " ," + "httpcode: " + info.getHttpStatus() + " ," + "errorcode: " + info.getStatus();
            OcsReporter.reportEventWithParams("ocs_download_error", new String[]{"lessonId", "ip", "errorInfo"}, new String[]{String.valueOf(lessonId), ip, duration});
        }
    }

    /**
     * Returns 12 when the key file or info is missing. userId must parse as a decimal int, because
     * the parse happens outside the try. A non-zero lesson validation code is returned as is.
     * Decoding exceptions return RESULT_FAIL.
     */
    private int decodeCourseware(Context context, String userId, String userToken, File key, File source, OCSDownloadInfo info) {
        if (key != null && key.exists() && info != null) {
            HJFile hjFile = HJFile.getInstance();
            String trunkFile = TrunkFileUtils.getTrunkFile(userId);
            int lessonCode = hjFile.validateLessonId(trunkFile, Integer.parseInt(userId), (int) info.getLessonId());
            if (lessonCode == 0) {
                try {
                    lessonCode = hjFile.decode(context, IdFormatter.format(info.getLessonId()), userId, userToken, key.getPath(), source.getPath(), trunkFile, isSliceIndexBroken(info));
                    // index.dat is removed only after a successful decode that produced the output
                    // file, so resumeSmartly's check for index.dat without index.hjmp3 no longer
                    // selects decoding.
                    if (lessonCode == 0 && source.exists()) {
                        key.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    lessonCode = RESULT_FAIL;
                }
            }
            return lessonCode;
        } else {
            return 12;
        }
    }

    /**
     * Does nothing when both the user and the token are unchanged. Otherwise the new user takes
     * effect immediately, the scheduler is emptied and the previous user's rows are paused.
     * Afterwards, for a real user, rows of DEFAULT_USER_ID are merged into the new user's rows.
     */
    public void changeUser(final String userId, final String userToken) {
        Log.d(TAG, "change user -- userId=" + userId);
        if (!currentUserId.equals(userId) || !this.userToken.equals(userToken)) {
            final String originUserId = currentUserId;
            final String originUserToken = this.userToken;
            // A null userId falls back to DEFAULT_USER_ID, in which case the merge below is
            // skipped.
            currentUserId = userId != null ? userId : DEFAULT_USER_ID;
            this.userToken = userToken != null ? userToken : "";
            clearQueue();
            pauseByConditionWithCallback(DownloadDbQueries.buildUserCondition(originUserId),
                    new ResultCallback3<OCSDownloadInfo[]>() {
                        @Override
                        public void onResult(OCSDownloadInfo[] parameters) {
                            if (!DEFAULT_USER_ID.equals(currentUserId)) {
                                QueryOptions defaultQuery = new QueryOptions().fromBuilder(
                                        new QueryBuilder().whereString("user_id", Conditions.equal(), DEFAULT_USER_ID));
                                OCSDownloadInfo[] defaultArray = dbHelper.queryByCondition(defaultQuery);
                                if (!CollectionUtils.isEmpty(defaultArray)) {
                                    QueryOptions currentQuery = new QueryOptions().fromBuilder(
                                            new QueryBuilder().whereString("user_id", Conditions.equal(), currentUserId));
                                    OCSDownloadInfo[] currentArray = dbHelper.queryByCondition(currentQuery);
                                    // Example: the default user has lesson 42 and the new user
                                    // also has lesson 42 without an engine id, so progress is
                                    // copied into the new row and the default row is deleted.
                                    // Without a matching row, the default row is simply reassigned
                                    // to the new user.
                                    for (OCSDownloadInfo info : defaultArray) {
                                        OCSDownloadInfo current = findMatchingInfo(info.getClassId(), info.getLessonId(),
                                                currentArray);
                                        if (current != null) {
                                            if (current.getDownloadId() <= 0) {
                                                copyFields(info, current);
                                                dbHelper.updateInfo(current);
                                            }
                                            dbHelper.deleteById(info.getId());
                                        } else {
                                            info.setUserId(currentUserId);
                                            dbHelper.updateInfo(info);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Copies progress, status, engine id, file path and URL. Ids, class, lesson and user are kept,
     * so the destination row keeps its identity.
     */
    private void copyFields(OCSDownloadInfo src, OCSDownloadInfo dst) {
        if (src == null || dst == null) {
            return;
        }
        dst.setDownloadedSize(src.getDownloadedSize());
        dst.setFileSize(src.getFileSize());
        dst.setModifyTime(src.getModifyTime());
        dst.setErrorCode(src.getErrorCode());
        dst.setHttpStatus(src.getHttpStatus());
        dst.setAddTime(src.getAddTime());
        dst.setDownloadStatus(src.getStatus());
        dst.setDownloadId(src.getDownloadId());
        dst.setFilePath(src.getFilePath());
        dst.setDownloadUrl(src.getDownloadUrl());
    }

    /**
     * Returns the first candidate with the same class and lesson, or null for no candidates or no
     * match.
     */
    private OCSDownloadInfo findMatchingInfo(long classId, long lessonId, OCSDownloadInfo[] candidates) {
        if (CollectionUtils.isEmpty(candidates)) {
            return null;
        }
        for (OCSDownloadInfo candidate : candidates) {
            if (classId == candidate.getClassId()
                    && lessonId == candidate.getLessonId()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Non-positive counts are ignored; the constructor sets DEFAULT_THREAD_COUNT.
     */
    @Deprecated
    public void setThreadCount(int threadCount) {
        if (threadCount > 0) {
            DownloadEngine2.getInstance().setMaxThreads(threadCount);
        }
    }

    /**
     * Unknown modes fall back to DIR_MODE_DEFAULT. Only paths built afterwards are affected;
     * existing rows keep their paths.
     */
    @Deprecated
    public void setDirLayoutMode(int mode) {
        if (mode != DIR_MODE_DEFAULT && mode != DIR_MODE_USER_COURSE_LESSON) {
            mode = DIR_MODE_DEFAULT;
        }
        dirLayoutMode = mode;
    }

    /**
     * Only 1, 2, 0, -1 and 10 are accepted; other values are ignored. The network check runs
     * either way, so raising the minimum can pause active tasks at once.
     */
    public void setMinNetworkType(int type) {
        if (type == 1 || type == 2 || type == 0 || type == -1
                || type == 10) {
            minNetworkType = type;
        }
        checkNetworkAndPermission();
    }

    public String getStoreDir() {
        return storeDir;
    }

    /**
     * Empty values are ignored. Only this instance's field changes; the constructor reads the
     * preference again on a new instance.
     */
    public void setStoreDir(String storeDir) {
        if (!TextUtils.isEmpty(storeDir)) {
            this.storeDir = storeDir;
        }
    }

    /**
     * Sums the size of storeDir in the background and delivers the byte count on the foreground.
     */
    @Deprecated
    public void queryStorageSize(final IdCallback callback) {
        TaskExecutor.executeTask(new BackgroundTask<Object, Long>(null) {

            @Override
            protected Long onDoInBackground(Object params) {
                return FileUtils3.getFolderSize(new File(storeDir));
            }

            @Override
            protected void onPostExecuteForeground(Long size) {
                if (callback != null) {
                    callback.onResult(size);
                }
            }
        });
    }

    @Deprecated
    private long getTotalSpace() {
        return StorageUtils.getTotalBytes(storeDir);
    }

    /**
     * Free bytes on the volume holding storeDir.
     */
    private long getAvailableSpace() {
        return StorageUtils.getAvailableBytes(storeDir);
    }

    /**
     * After this returns, dbHelper is null and INSTANCE is cleared, so this object must not be
     * used again; callers obtain a new manager through getInstance.
     */
    @Override
    public void close() {
        networkListeners.clear();
        dbHelper.close();
        taskQueue.clear();
        activePool.clear();
        clearListeners();
        NetworkMonitor.getInstance().unregisterListener(networkChangeListener);
        DownloadEngine2.getInstance().unregisterProgressListener(progressListener);
        DownloadEngine2.getInstance().close();
        dbHelper.close();
        dbHelper = null;
        INSTANCE = null;
    }

    /**
     * Pauses active tasks when disconnected or when the network type is below minNetworkType. It
     * never resumes them; callers must resume explicitly.
     */
    private void checkNetworkAndPermission() {
        logEvent("checkNetworkPermission");
        Context context = OCSPlayerManager.getInstance().getApplication();
        if (NetworkUtils3.isConnected(context)) {
            int networkType = NetworkUtils3.getNetworkType(context);
            if (networkType < minNetworkType) {
                pauseAllActive();
            }
        } else {
            pauseAllActive();
        }
    }

    /**
     * Same rule as checkNetworkAndPermission: connected and of a type at least minNetworkType.
     */
    private boolean isNetworkAvailable() {
        Context context = OCSPlayerManager.getInstance().getApplication();
        return NetworkUtils3.isConnected(context) && NetworkUtils3.getNetworkType(context) >= minNetworkType;
    }

    /**
     * Slice mode expands the slice list and registers every slice under the row id as group id. It
     * stores 196 with error 15 when the list is empty. Otherwise a single slice is registered with
     * the row's save path, and the engine id returned for it becomes the row's download id.
     */
    private void startSliceDownload(final OCSDownloadInfo info) {
        if (info == null) {
            return;
        }
        if (isSliceMode(info)) {
            String url = info.getDownloadUrl();
            // A relative slice-list address is resolved through CourseUrlBuilder.resolveElementUrl
            // before fetching.
            if (!UrlUtils3.isRemoteUrl(url)) {
                url = CourseUrlBuilder.resolveElementUrl(url);
            }
            List<SliceDownloadInfo> downloadInfoList = SliceFileParser.download(url);
            if (downloadInfoList != null && downloadInfoList.size() > 0) {
                int fileCount = downloadInfoList.size();
                final long groupId = info.getId();
                final String savePath = info.getFilePath();
                SliceDownloadInfo[] downloadInfoArray = new SliceDownloadInfo[fileCount];
                for (int index = 0; index < fileCount; index++) {
                    SliceDownloadInfo sliceInfo = downloadInfoList.get(index);
                    sliceInfo.setGroupId(groupId);
                    sliceInfo.setFileName(FileExtensions.getExtension(sliceInfo.getUrl()));
                    // An empty path comes back when the slice URL is malformed or would land
                    // outside the save directory.
                    String path = buildSliceUrl(sliceInfo, savePath);
                    sliceInfo.setSavePath(path);
                    downloadInfoArray[index] = sliceInfo;
                }
                DownloadEngine2.getInstance().addSlices(new Observable2.Selector<SliceDownloadInfo>() {
                    @Override
                    public boolean select(int code, SliceDownloadInfo[] result) {
                        if (code == 0) {
                            Log.d(TAG, "All slices onAddFinished ... ");
                            // The first slice's id is used as the row id to look up the row to
                            // update.
                            long sliceId = result[0].getId();
                            OCSDownloadInfo queryInfo = dbHelper.queryById(sliceId);
                            if (queryInfo != null) {
                                queryInfo.setDownloadId(sliceId);
                                dbHelper.updateInfo(queryInfo);
                            }
                        } else {
                            info.setDownloadStatus(196);
                            info.setErrorCode(code);
                            dbHelper.updateInfo(info);
                            notifyListener(info);
                        }
                        return true;
                    }
                }, downloadInfoArray);
            } else {
                info.setDownloadStatus(196);
                info.setErrorCode(15);
                dbHelper.updateInfo(info);
                notifyListener(info);
            }
        } else {
            SliceDownloadInfo sliceInfo = new SliceDownloadInfo();
            sliceInfo.setGroupId(info.getId());
            sliceInfo.setUrl(info.getDownloadUrl());
            sliceInfo.setFileName(FileExtensions.getExtension(info.getDownloadUrl()));
            // The path is rebuilt here from the stored file path, which buildSavePath reuses as
            // its base.
            String path = buildSavePath(currentUserId, info);
            info.setFilePath(path);
            sliceInfo.setSavePath(path);
            DownloadEngine2.getInstance().addSlice(sliceInfo, new Observable2.Selector<SliceDownloadInfo>() {
                @Override
                public boolean select(int code, SliceDownloadInfo[] result) {
                    if (code == 0) {
                        Log.d(TAG, "Single slice onAddFinished ... ");
                        for (SliceDownloadInfo sliceInfo : result) {
                            if (sliceInfo.getId() == info.getId()) {
                                // 更新GroupId，执行暂停操作时需要该字段
                                info.setDownloadId(sliceInfo.getId());
                                break;
                            }
                        }
                        dbHelper.updateInfo(info);
                    } else {
                        info.setDownloadStatus(196);
                        info.setErrorCode(code);
                        notifyListener(info);
                    }
                    return true;
                }
            });
        }
    }

    private boolean isSliceMode(OCSDownloadInfo info) {
        return info.isSliceDownload();
    }

    private String buildSliceUrl(SliceDownloadInfo sliceInfo, String savePath) {
        String path = "";
        String fullUrl = sliceInfo.getUrl();
        try {
            URL httpUrl = new URL(sliceInfo.getUrl());
            String host = httpUrl.getHost();
            int begin = fullUrl.indexOf(host);
            String subPath = fullUrl.substring(begin + host.length() + 1);
            path = savePath + subPath;
            if (!isInsideDirectory(savePath, path)) {
                path = "";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            path = "";
        }
        return path;

    }

    /**
     * Both paths are canonicalized, resolving ".." and symbolic links, before comparing. A
     * trailing separator is added to the base so "/sd/ocs/42x/f" is not accepted for base
     * "/sd/ocs/42"; a path like "/sd/ocs/42/../x" resolves outside and is rejected.
     */
    private boolean isInsideDirectory(String baseDir, String path) throws IOException {
        File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getPath().startsWith(basePath);
    }

    /**
     * Sends the message as the "log" extra of a broadcast from the application context, only when
     * LogSwitch is enabled.
     */
    private void logBroadcast(String log) {
        if(LogSwitch.isEnabled(OCSPlayerManager.getInstance().getContext())) {
            Intent intent = new Intent();
            intent.setAction("com.quavivik.ocs.download.log");
            intent.putExtra("log", log);
            if (OCSPlayerManager.getInstance().getContext() != null) {
                OCSPlayerManager.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Passes the flag straight to DownloadEngine2.
     */
    public void setNetworkRetryEnabled(boolean retry) {
        DownloadEngine2.getInstance().setNetworkRetryEnabled(retry);
    }

    /**
     * With the network unusable, the task gets 193 and leaves the queue through notifyListener.
     * Otherwise the URL is resolved and persisted, the environment is checked (each failure stores
     * 196), and the transfer starts. A resolution failure stores 196 with error 12.
     */
    private void verifyAndStart(OCSDownloadInfo info) {
        logEvent("id = " + info.getId() + " verify");
        // 校验网络
        if (!isNetworkAvailable()) {
            info.setDownloadStatus(193);
            dbHelper.updateInfo(info);
            notifyListener(info);
            return;
        }

        if (decryptAndResolveUrl(info)) {
            dbHelper.updateInfo(info);
            // 校验当前环境(网络、SDCard、存储空间)
            if (checkEnvironment(true, info)) {
                startSliceDownload(info);
            }
            logEvent("id = " + info.getId() + " verify run down");
        } else {
            logEvent("id = " + info.getId() + " verify run false");
            info.setDownloadStatus(196);
            info.setErrorCode(12);
            dbHelper.updateInfo(info);
            notifyListener(info);
        }
    }

    /** The woven body of the download url's {@code new URL} (ExtractTask's closure). */
    static URL newUrlForLog(OCSDownloadManager manager, String spec, JoinPoint joinPoint) throws MalformedURLException {
        return new URL(spec);
    }

    /** The woven body of the slice url's {@code new URL} (ParseTask's closure). */
    static URL newUrlForHost(OCSDownloadManager manager, String spec, JoinPoint joinPoint) throws MalformedURLException {
        return new URL(spec);
    }

    private void logEvent(String eventId) {
    }

    /**
     * Passing false turns the lesson duplicate comparison in updateDownloadInfos on; true inserts
     * rows without it.
     */
    public void setDuplicateCheckEnabled(boolean enabled) {
        duplicateCheckEnabled = enabled;
    }
}
