package com.quavivik.ocs.download;

import android.content.ContentValues;
import android.database.Cursor;

import app.core.CacheRecord;
import app.core.OCSDownloadColumns;
import app.core.DownloadParams;

/**
 * One lesson download, as a row of the download table: who downloads which lesson of which class, from where to
 * which file, its status, sizes and error, and whether it comes in slices.
 */
public class OCSDownloadInfo {
    private long id;
    private long downloadId;
    private String userId;
    private String userSign;
    private long classId;
    private String className;
    private String tenantId;
    private String classKey;
    private long lessonId;
    private String lessonName;
    private int lessonIndex;
    private int lessonVersion;
    private int lock;
    private String downloadUrl;
    private int downloadStatus;
    private long fileSize;
    private long downloadedSize;
    private String filePath;
    private int errorCode;
    private long addTime;
    private long modifyTime;
    private int httpStatus;
    private String extra;
    private boolean sliceDownload;
    private int downloadType;
    private boolean autoStart;

    public OCSDownloadInfo() {
    }

    /**
     * A new download of a lesson: its url and user, the class (id, name and key) and the lesson (id, name, version and
     * lock), in slices when sliceType is 1; added and modified now.
     */
    public OCSDownloadInfo(String url, String userId, CacheRecord cacheRecord, DownloadParams downloadParams,
            int sliceType) {
        downloadUrl = url;
        this.userId = userId;
        classId = cacheRecord.time;
        classKey = cacheRecord.key;
        className = cacheRecord.value;
        lessonId = downloadParams.id;
        lessonName = downloadParams.filePath;
        lessonVersion = downloadParams.type;
        lock = downloadParams.status;
        sliceDownload = sliceType == 1;
        addTime = System.currentTimeMillis();
        modifyTime = addTime;
    }

    /** Reads the cursor's current row. */
    public OCSDownloadInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_ID));
        downloadId = cursor.getLong(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_DOWNLOAD_ID));
        userId = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_USER_ID));
        userSign = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_USER_SIGN));
        classId = cursor.getLong(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_CLASS_ID));
        className = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_CLASS_NAME));
        tenantId = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_TENANT_ID));
        classKey = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_CLASS_KEY));
        lessonId = cursor.getLong(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_LESSON_ID));
        lessonName = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_LESSON_NAME));
        lessonIndex = cursor.getInt(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_LESSON_INDEX));
        lessonVersion = cursor.getInt(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_LESSON_VERSION));
        lock = cursor.getInt(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_ISLOCK));
        downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_DOWNLOAD_URL));
        downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_DOWNLOAD_STATUS));
        fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_FILE_SIZE));
        downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_DOWNLOADED_SIZE));
        filePath = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_FILE_PATH));
        errorCode = cursor.getInt(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_ERROR_CODE));
        addTime = cursor.getLong(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_ADD_TIME));
        modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_MODIFY_TIME));
        httpStatus = cursor.getInt(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_HTTP_STATUS));
        extra = cursor.getString(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_EXTRA));
        sliceDownload = cursor.getInt(cursor.getColumnIndexOrThrow(OCSDownloadColumns.COLUMN_IS_SLICE_DOWNLOAD)) == 1;
    }

    /** The columns that change while the lesson downloads, for an update of its row. */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put(OCSDownloadColumns.COLUMN_DOWNLOAD_ID, downloadId);
        values.put(OCSDownloadColumns.COLUMN_DOWNLOAD_URL, downloadUrl);
        values.put(OCSDownloadColumns.COLUMN_DOWNLOAD_STATUS, downloadStatus);
        values.put(OCSDownloadColumns.COLUMN_FILE_SIZE, fileSize);
        values.put(OCSDownloadColumns.COLUMN_DOWNLOADED_SIZE, downloadedSize);
        values.put(OCSDownloadColumns.COLUMN_FILE_PATH, filePath);
        values.put(OCSDownloadColumns.COLUMN_ERROR_CODE, errorCode);
        values.put(OCSDownloadColumns.COLUMN_MODIFY_TIME, System.currentTimeMillis());
        values.put(OCSDownloadColumns.COLUMN_HTTP_STATUS, httpStatus);
        values.put(OCSDownloadColumns.COLUMN_USER_SIGN, userSign);
        values.put(OCSDownloadColumns.COLUMN_EXTRA, extra);
        values.put(OCSDownloadColumns.COLUMN_IS_SLICE_DOWNLOAD, sliceDownload ? 1 : 0);
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getClassKey() {
        return classKey;
    }

    public void setClassKey(String classKey) {
        this.classKey = classKey;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public void setLessonIndex(int lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public int getLessonVersion() {
        return lessonVersion;
    }

    public void setLessonVersion(int lessonVersion) {
        this.lessonVersion = lessonVersion;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /** The download status, as getDownloadStatus. */
    public int getStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    /** The HTTP status of the download's last answer, as getHttpStatus. */
    public int getHttpCode() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isSliceDownload() {
        return sliceDownload;
    }

    public void setSliceDownload(boolean sliceDownload) {
        this.sliceDownload = sliceDownload;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /** A group's programme is downloaded under its group: the group is the lesson's class. */
    public void setGroupId(long groupId) {
        this.classId = groupId;
    }

    public void setGroupName(String groupName) {
        this.className = groupName;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
