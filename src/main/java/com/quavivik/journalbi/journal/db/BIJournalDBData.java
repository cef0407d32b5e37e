/*
 * Holds one journal row read from the local database and turns it into upload JSON.
 * getArrayFromCursor maps every cursor row to an instance, decrypting the content column on the
 * way in, and closes the cursor when done. toData parses that content as the model class chosen by
 * the row's action type, fills in app key, device id, device name and resolution from the device
 * helpers, and serializes the result back to JSON. UploadStatus pairs the two upload states with
 * the integer codes 0 and 1.
 */
package com.quavivik.journalbi.journal.db;

import android.content.Context;
import android.database.Cursor;

import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.CryptoUtils;
import app.core.BiDeviceInfo;
import app.core.JsonUtils3;

public class BIJournalDBData implements Serializable {

    public enum UploadStatus {
        NO_UPLOAD(0), // 未上传到服务器
        UPLOADED(1); // 已上传到服务器
        private int mValue;

        UploadStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private long mId; // id
    private String mContent; // 日志内容
    private long mCreateTime; // 创建时间
    private long mModifiedTime; // 最后修改时间
    /**
     * Integer code that toData passes to BILogType.to to choose which upload model class the
     * content is parsed as.
     */
    private int mActionType;
    /**
     * Raw integer from the status column; it is kept as an int, so the UploadStatus enum is not
     * applied when a row is read.
     */
    private int mUploadStatus;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.mModifiedTime = modifiedTime;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        this.mActionType = actionType;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public void setUploadStatus(int status) {
        this.mUploadStatus = status;
    }

    /**
     * Returns null only for a null cursor; a cursor with no rows gives an empty list. For any
     * non-null cursor the cursor is closed here, so the caller must not read from it afterwards.
     */
    public static CopyOnWriteArrayList<BIJournalDBData> getArrayFromCursor(Cursor cursor) {
        if (cursor != null) {
            CopyOnWriteArrayList<BIJournalDBData> list = new CopyOnWriteArrayList<BIJournalDBData>();
            // moveToFirst returns false when there are no rows, which skips the do-while so no row
            // is read from an empty result.
            if (cursor.moveToFirst()) {
                do {
                    BIJournalDBData data = new BIJournalDBData();
                    data.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    data.setCreateTime(cursor.getLong(cursor.getColumnIndex("_create_time")));
                    data.setModifiedTime(cursor.getLong(cursor.getColumnIndex("_lastModified")));
                    data.setUploadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    data.setActionType(cursor.getInt(cursor.getColumnIndex("action_type")));
                    // The column holds the encrypted form; decrypting here means getContent and
                    // toData always work on the plain JSON text.
                    data.setContent(CryptoUtils.AesFixedKeyCipher.decryptString(cursor.getString(cursor.getColumnIndex("content"))));
                    list.add(data);
                } while (cursor.moveToNext());
            }
            // Closing happens after the loop on both the empty and non-empty paths.
            cursor.close();
            return list;
        }

        return null;
    }

    /**
     * 在getContent()方法获取的Json字符串上，补齐公共参数
     */
    public String toData(Context context) {
        // Each branch follows the same steps: parse, overwrite the four common device fields,
        // serialize. If parsing yields null, the setters are skipped and the null goes straight to
        // JsonUtils3.toJson.
        switch (BILogType.to(getActionType())) {
            case CLIENT:
                BIClientData clientData = JsonUtils3.fromJson(getContent(), BIClientData.class);
                if (clientData != null) {
                    clientData.setAppKey(BiDeviceInfo.getAppKey(context));
                    clientData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    clientData.setDeviceName(DeviceUtils.getDeviceName());
                    clientData.setResolution(BiDeviceInfo.getResolution().toString());
                }

                return JsonUtils3.toJson(clientData);
            case ACTIVITY:
                BIActivityLogData activityData = JsonUtils3.fromJson(getContent(), BIActivityLogData.class);
                if (activityData != null) {
                    activityData.setAppKey(BiDeviceInfo.getAppKey(context));
                    activityData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    activityData.setDeviceName(DeviceUtils.getDeviceName());
                    activityData.setResolution(BiDeviceInfo.getResolution().toString());
                }

                return JsonUtils3.toJson(activityData);
            case EVENT:
                BIEventData eventData = JsonUtils3.fromJson(getContent(), BIEventData.class);
                if (eventData != null) {
                    eventData.setAppKey(BiDeviceInfo.getAppKey(context));
                    eventData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    eventData.setDeviceName(DeviceUtils.getDeviceName());
                    eventData.setResolution(BiDeviceInfo.getResolution().toString());
                }

                return JsonUtils3.toJson(eventData);
            case ERROR:
                BIErrorLogData errorData = JsonUtils3.fromJson(getContent(), BIErrorLogData.class);
                if (errorData != null) {
                    errorData.setAppKey(BiDeviceInfo.getAppKey(context));
                    errorData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    errorData.setDeviceName(DeviceUtils.getDeviceName());
                    errorData.setResolution(BiDeviceInfo.getResolution().toString());
                }

                return JsonUtils3.toJson(errorData);
            // Besides the four common fields, this branch also clears the file path before
            // serializing, so the local path never reaches the returned JSON.
            case UPLOAD_FILE:
                BIUploadFileData uploadData = JsonUtils3.fromJson(getContent(), BIUploadFileData.class);
                if (uploadData != null) {
                    uploadData.setAppKey(BiDeviceInfo.getAppKey(context));
                    uploadData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    uploadData.setDeviceName(DeviceUtils.getDeviceName());
                    uploadData.setResolution(BiDeviceInfo.getResolution().toString());

                    // 将本地的文件绝对路径置空
                    uploadData.setFilePath(null);
                }

                return JsonUtils3.toJson(uploadData);
        }

        // Reached only when the action type maps to none of the five handled cases; the caller
        // then gets an empty string instead of JSON.
        return "";
    }
}
