package com.quavivik.msgbox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.msgbox.domain.Message;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The message box's store: table HJ_MESSAGE_BOX, one row a message. Times are kept as local date-time text
 * ("yyyy-MM-dd HH:mm:ss"), so that the callers' where clauses compare them with datetime('now','localtime'); a
 * message without an expiry time keeps an empty one. Columns 3, 4, 6 and 7 are the message id, title, scheme and
 * image URL, which MessageCenter reads by position.
 */
public class MessageDataBase extends SQLiteOpenHelper {

    private static final String TABLE = "HJ_MESSAGE_BOX";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public MessageDataBase(Context context) {
        super(context, "hj_message_box.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, user_id integer, type_id integer,"
                + " msg_id integer, title text, description text, scheme text, image_url text, content text,"
                + " expired_time text, create_time text, is_read integer default 0, is_delete integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the message; true when it was stored. */
    public boolean insert(Message message) {
        long id = getWritableDatabase().insert(TABLE, null, toValues(message));
        if (id != -1) {
            message.setId((int) id);
        }
        return id != -1;
    }

    /** Marks the message deleted; true when it was there. */
    public boolean markDeleted(Message message) {
        ContentValues values = new ContentValues();
        values.put("is_delete", 1);
        return getWritableDatabase().update(TABLE, values, "_id=?", new String[]{String.valueOf(message.getId())}) > 0;
    }

    /** Writes the message's fields back to its row. */
    public boolean update(Message message) {
        return getWritableDatabase().update(TABLE, toValues(message), "_id=?",
                new String[]{String.valueOf(message.getId())}) > 0;
    }

    /** Updates every row with the given set clause, e.g. "set is_read=1". */
    public void updateAll(String setClause) {
        getWritableDatabase().execSQL("update " + TABLE + " " + setClause);
    }

    /** The messages of the rows that the clause (where, order, limit) selects. */
    public List<Message> query(String clause) {
        List<Message> messages = new ArrayList<Message>();
        Cursor cursor = rawQuery("select * from " + TABLE + " " + clause, null);
        try {
            while (cursor.moveToNext()) {
                messages.add(toMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /** Runs the query with its arguments. */
    public Cursor rawQuery(String sql, String[] args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    private static ContentValues toValues(Message message) {
        ContentValues values = new ContentValues();
        values.put("user_id", message.getUserId());
        values.put("type_id", message.getTypeId());
        values.put("msg_id", message.getMsgId());
        values.put("title", message.getTitle());
        values.put("description", message.getDescription());
        values.put("scheme", message.getScheme());
        values.put("image_url", message.getImageUrl());
        values.put("content", message.getContent());
        values.put("expired_time", format(message.getExpiredTime()));
        values.put("create_time", format(message.getCreateTime()));
        values.put("is_read", message.isRead() ? 1 : 0);
        return values;
    }

    private static Message toMessage(Cursor cursor) {
        Message message = new Message(cursor.getLong(cursor.getColumnIndexOrThrow("user_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("title")));
        message.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        message.setTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("type_id")));
        message.setMsgId(cursor.getInt(cursor.getColumnIndexOrThrow("msg_id")));
        message.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        message.setScheme(cursor.getString(cursor.getColumnIndexOrThrow("scheme")));
        message.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
        message.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        message.setExpiredTime(parse(cursor.getString(cursor.getColumnIndexOrThrow("expired_time"))));
        message.setCreateTime(parse(cursor.getString(cursor.getColumnIndexOrThrow("create_time"))));
        message.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 1);
        return message;
    }

    private static String format(Timestamp time) {
        return time == null ? "" : new SimpleDateFormat(TIME_FORMAT, Locale.US).format(time);
    }

    private static Timestamp parse(String text) {
        try {
            return text == null || text.isEmpty() ? null
                    : new Timestamp(new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(text).getTime());
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
