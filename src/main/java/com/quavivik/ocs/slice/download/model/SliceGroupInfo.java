package com.quavivik.ocs.slice.download.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.core.GroupColumns;

/**
 * The slices of one lesson download as a group: a row of the slice_group table (status, bytes downloaded and total, errors); url, save path, time and slice count are kept for the downloader.
 */
public class SliceGroupInfo {

    private long id;

    private long groupId;

    private int status;

    private long downloadedSize;

    private long totalSize;

    private int errorCode;

    private int httpStatus;

    private String url;

    private String savePath;

    private long timestamp;

    private int sliceCount;

    public SliceGroupInfo() {
    }

    /** The group at the cursor's row, read by the columns of GroupColumns. */
    public SliceGroupInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(GroupColumns.COLUMN_ID));
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow(GroupColumns.COLUMN_GROUP_ID));
        status = cursor.getInt(cursor.getColumnIndexOrThrow(GroupColumns.COLUMN_GROUP_STATUS));
        downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow(GroupColumns.COLUMN_GROUP_DOWNLOADED));
        totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(GroupColumns.COLUMN_TOTAL_SIZE));
        errorCode = cursor.getInt(cursor.getColumnIndexOrThrow(GroupColumns.COLUMN_ERROR_CODE));
        httpStatus = cursor.getInt(cursor.getColumnIndexOrThrow(GroupColumns.COLUMN_HTTP_STATUS));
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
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
        values.put(GroupColumns.COLUMN_GROUP_ID, groupId);
        values.put(GroupColumns.COLUMN_GROUP_STATUS, status);
        values.put(GroupColumns.COLUMN_GROUP_DOWNLOADED, downloadedSize);
        values.put(GroupColumns.COLUMN_TOTAL_SIZE, totalSize);
        values.put(GroupColumns.COLUMN_ERROR_CODE, errorCode);
        values.put(GroupColumns.COLUMN_HTTP_STATUS, httpStatus);
        return values;
    }

}
