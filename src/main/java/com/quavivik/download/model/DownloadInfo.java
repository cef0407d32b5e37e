package com.quavivik.download.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A download as lists and the slice downloader show it: where from and to, its status, bytes downloaded and total, time and slice count; for a slice group, its id
 * (downloadId), error code and HTTP status. As a row of the download library's "downloads" table (DownloadDBHelper,
 * DownloadColumns) it also has its row id, task id, file path, target name, priority, MIME type, times and extra
 * infos; the md5 is the etag that the finished file is checked against, the sizes are the bytes downloaded and
 * total.
 */
public class DownloadInfo {

    private String url;

    private String fileName;

    private String savePath;

    private String md5;

    private int status;

    private long downloadedSize;

    private long totalSize;

    private String time;

    private int sliceCount;

    private String downloadId;

    private int errorCode;

    private int httpStatus;

    private long id;

    private String taskId;

    private String path;

    private String targetName;

    private int priority = 10;

    private String mimeType;

    private long timestamp;

    private long modifyTime;

    private String plusInfo1;

    private String plusInfo2;

    private String plusInfo3;

    public DownloadInfo() {
    }

    /** A new task as DownloadManager2 hands it to the store: where from and to, its type and etag. */
    public DownloadInfo(String url, String fileName, String path, String mimeType, String etag) {
        this.url = url;
        this.fileName = fileName;
        this.path = path;
        this.mimeType = mimeType;
        this.md5 = etag;
    }

    /** The row the cursor stands on, read by column name. */
    public DownloadInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        taskId = cursor.getString(cursor.getColumnIndexOrThrow("task_id"));
        url = cursor.getString(cursor.getColumnIndexOrThrow("task_url"));
        priority = cursor.getInt(cursor.getColumnIndexOrThrow("task_priority"));
        status = cursor.getInt(cursor.getColumnIndexOrThrow("task_status"));
        totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
        downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes"));
        path = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        targetName = cursor.getString(cursor.getColumnIndexOrThrow("target_name"));
        errorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
        fileName = cursor.getString(cursor.getColumnIndexOrThrow("task_filename"));
        timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("task_timestamp"));
        modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("task_modify_time"));
        plusInfo1 = cursor.getString(cursor.getColumnIndexOrThrow("plus_info_1"));
        plusInfo2 = cursor.getString(cursor.getColumnIndexOrThrow("plus_info_2"));
        plusInfo3 = cursor.getString(cursor.getColumnIndexOrThrow("plus_info_3"));
        mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        httpStatus = cursor.getInt(cursor.getColumnIndexOrThrow("http_status"));
        md5 = cursor.getString(cursor.getColumnIndexOrThrow("_md5"));
    }

    /** The row's columns but its id, as an update writes them. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("task_url", url);
        values.put("task_priority", priority);
        values.put("task_status", status);
        values.put("total_bytes", totalSize);
        values.put("downloaded_bytes", downloadedSize);
        values.put("file_path", path);
        values.put("target_name", targetName);
        values.put("error_code", errorCode);
        values.put("task_filename", fileName);
        values.put("task_timestamp", timestamp);
        values.put("task_modify_time", modifyTime);
        values.put("plus_info_1", plusInfo1);
        values.put("plus_info_2", plusInfo2);
        values.put("plus_info_3", plusInfo3);
        values.put("mime_type", mimeType);
        values.put("http_status", httpStatus);
        values.put("_md5", md5);
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEtag() {
        return md5;
    }

    public void setEtag(String etag) {
        this.md5 = etag;
    }

    public long getDownloadedBytes() {
        return downloadedSize;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedSize = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalSize;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalSize = totalBytes;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getPlusInfo1() {
        return plusInfo1;
    }

    public String getPlusInfo2() {
        return plusInfo2;
    }

    public String getPlusInfo3() {
        return plusInfo3;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public void setSliceCount(int sliceCount) {
        this.sliceCount = sliceCount;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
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

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }
}
