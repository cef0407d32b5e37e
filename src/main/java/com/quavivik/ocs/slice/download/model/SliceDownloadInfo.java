package com.quavivik.ocs.slice.download.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.core.SliceDownloadColumns;

/**
 * One slice of a lesson download: a row of the slice_download table. Slices added to the engine together share their timestamp (add_engine_time).
 */
public class SliceDownloadInfo {

    private long id;

    private long groupId;

    private long taskId;

    private String url;

    private int status;

    private long totalSize;

    private String fileName;

    private long downloadedSize;

    private String savePath;

    private String md5;

    private String extra;

    private long timestamp;

    private int sliceCount;

    public SliceDownloadInfo() {
    }

    /** A slice read from the lesson's slice list: its url, size and extra text. */
    public SliceDownloadInfo(String url, long totalSize, String extra) {
        this.url = url;
        this.totalSize = totalSize;
        this.extra = extra;
    }

    /** The slice at the cursor's row, read by the columns of SliceDownloadColumns. */
    public SliceDownloadInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_ID));
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_GROUP_ID));
        taskId = cursor.getLong(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_TASK_ID));
        url = cursor.getString(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_TASK_URL));
        status = cursor.getInt(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_DOWNLOAD_STATUS));
        fileName = cursor.getString(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_TASK_FILENAME));
        totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_TOTAL_BYTES));
        downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_DOWNLOADED_BYTES));
        savePath = cursor.getString(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_FILE_PATH));
        md5 = cursor.getString(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_MD5));
        extra = cursor.getString(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_EXTRA));
        timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(SliceDownloadColumns.COLUMN_ADD_ENGINE_TIME));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public void setSliceCount(int sliceCount) {
        this.sliceCount = sliceCount;
    }

    /** The row's values, its id aside. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(SliceDownloadColumns.COLUMN_GROUP_ID, groupId);
        values.put(SliceDownloadColumns.COLUMN_TASK_ID, taskId);
        values.put(SliceDownloadColumns.COLUMN_TASK_URL, url);
        values.put(SliceDownloadColumns.COLUMN_DOWNLOAD_STATUS, status);
        values.put(SliceDownloadColumns.COLUMN_TASK_FILENAME, fileName);
        values.put(SliceDownloadColumns.COLUMN_TOTAL_BYTES, totalSize);
        values.put(SliceDownloadColumns.COLUMN_DOWNLOADED_BYTES, downloadedSize);
        values.put(SliceDownloadColumns.COLUMN_FILE_PATH, savePath);
        values.put(SliceDownloadColumns.COLUMN_MD5, md5);
        values.put(SliceDownloadColumns.COLUMN_EXTRA, extra);
        values.put(SliceDownloadColumns.COLUMN_ADD_ENGINE_TIME, timestamp);
        return values;
    }

}
