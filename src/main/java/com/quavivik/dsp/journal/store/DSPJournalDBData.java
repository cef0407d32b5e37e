package com.quavivik.dsp.journal.store;

import android.database.Cursor;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.DSPJournalDatabase;

/**
 * One row of the ad journal table: the event as JSON, its upload status and its times.
 */
public class DSPJournalDBData implements Serializable {

    /**
     * The ints stored in the status column.
     */
    public enum UploadStatus {
        NO_UPLOAD(0),
        UPLOADED(1);

        private final int value;

        UploadStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private long id;
    private int status;
    private String content;
    private long createTime;
    private long lastModified;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    private static DSPJournalDBData fromCursor(Cursor cursor) {
        DSPJournalDBData data = new DSPJournalDBData();
        data.id = cursor.getLong(cursor.getColumnIndexOrThrow(DSPJournalDatabase.COLUMN_ID));
        data.status = cursor.getInt(cursor.getColumnIndexOrThrow(DSPJournalDatabase.COLUMN_STATUS));
        data.content = cursor.getString(cursor.getColumnIndexOrThrow(DSPJournalDatabase.COLUMN_CONTENT));
        data.createTime = cursor.getLong(cursor.getColumnIndexOrThrow(DSPJournalDatabase.COLUMN_CREATE_TIME));
        data.lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(DSPJournalDatabase.COLUMN_LAST_MODIFIED));
        return data;
    }

    /**
     * Reads every row in the cursor's order and closes it. Null for a null cursor.
     */
    public static CopyOnWriteArrayList<DSPJournalDBData> getArrayFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        CopyOnWriteArrayList<DSPJournalDBData> list = new CopyOnWriteArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Reads every row, keyed by row id, and closes the cursor. Null for a null cursor.
     */
    public static ConcurrentHashMap<Long, DSPJournalDBData> getMapFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ConcurrentHashMap<Long, DSPJournalDBData> map = new ConcurrentHashMap<>();
        try {
            while (cursor.moveToNext()) {
                DSPJournalDBData data = fromCursor(cursor);
                map.put(data.id, data);
            }
        } finally {
            cursor.close();
        }
        return map;
    }
}
