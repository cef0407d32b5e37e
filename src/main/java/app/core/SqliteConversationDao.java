/*
 * Stores and reads chat conversation rows in the SQLite table TB_CONVERSATION for one user,
 * converting between rows and ConversationModel objects that may carry an attached MessageVo. The
 * constructor fetches the ChatDbHelper for the given context and user id and keeps its readable
 * database for queries, while write paths ask the helper again through getWritableDb. Queries hand
 * their cursors to one of three row mappers, which close the cursor and return null if any step
 * throws. Writes build their ContentValues in toContentValues, which leaves out fields holding
 * "not set" markers so an update keeps the stored columns. Several methods do not delete rows but
 * set conversation_status to 2, which getConversationIds then filters out, and the two batch merge
 * methods compare incoming models against a snapshot map of all rows inside one transaction.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.ConversationModel;
import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every public method first checks for a missing database and then returns null, false, -1 or
 * nothing instead of throwing, so callers must treat those values as "database unavailable".
 */
public class SqliteConversationDao implements app.core.ConversationDao {

    /**
     * Used only as the log tag when an insert fails.
     */
    private final String tag = SqliteConversationDao.class.getSimpleName();

    private app.core.ChatDbHelper dbHelper;           // 数据库管理对象
    /**
     * Assigned once in the constructor and used by all read queries; it stays null when no helper
     * was obtained, and then every read method returns its empty marker.
     */
    private SQLiteDatabase database;     // 数据库访问入口对象

    /**
     * The helper comes from ChatDbHelper.getInstance with the user id, so the rows this DAO sees
     * depend on that id; a null helper leaves both fields null.
     */
    public SqliteConversationDao(Context context, String userId) {
        dbHelper = app.core.ChatDbHelper.getInstance(context, userId);
        if (dbHelper != null) {
            database = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Asks the helper on every call instead of caching the result, and returns null only when the
     * helper itself is null.
     */
    private SQLiteDatabase getWritableDb() {
        if (dbHelper != null) {
            return dbHelper.getWritableDatabase();
        }
        return null;
    }

    /**
     * Inserts a row built by toContentValues; SQLiteDatabase.insert returns -1 on failure, which
     * is logged and gives a null result. On success the new row id, narrowed from long to int, is
     * written into msg and that same object is returned. The model's category and subject domain
     * must be non-null, since toContentValues calls getValue on them.
     */
    @Override
    public ConversationModel insertConversation(ConversationModel msg) {
        if (getWritableDb() == null) {
            return null;
        }
        ConversationModel returnConversationModel = null;
        ContentValues values = toContentValues(msg);

        // 插入记录
        int id = (int) getWritableDb().insert("TB_CONVERSATION", null, values);
        if (id < 0) {
            app.core.Logger.e(tag, "SqliteConversationDaoImpl.insertMessage() is error:");
        } else {
            // Writing the id back lets a later saveConversation on this same object target the new
            // row.
            msg.setId(id);
            returnConversationModel = msg;
        }

        return returnConversationModel;
    }

    /**
     * Updates the row whose ID equals msg.getId() with the columns toContentValues selects; true
     * is returned only when exactly one row changed, so a model whose id was never set by an
     * insert or a read gets false.
     */
    @Override
    public boolean saveConversation(ConversationModel msg) {
        if (getWritableDb() == null) {
            return false;
        }
        if (msg == null) {
            return false;
        }
        ContentValues values = toContentValues(msg);
        return updateById(msg.getId(), values) == 1;
    }

    /**
     * Returns every row, including those marked with conversation_status 2, with the highest
     * TOP_FLAG first and then the newest OPERATE_TIME first; null when there is no database or the
     * mapping throws.
     */
    @Override
    public List<ConversationModel> getAllConversations() {
        if (database == null) {
            return null;
        }

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM ").append("TB_CONVERSATION");
        sql.append(" ORDER BY ").append("TOP_FLAG").append(" DESC, ");
        sql.append("OPERATE_TIME").append(" DESC;");

        // buildConversations takes ownership of the cursor and closes it.
        Cursor cursor = database.rawQuery(sql.toString(), null);
        return buildConversations(cursor);
    }

    /**
     * The strings are bound as CATEGORY values joined by OR, so {"1", "3"} matches rows of either
     * category; null or empty input falls back to getAllConversations with the same ordering.
     */
    @Override
    public List<ConversationModel> getConversationsByIds(String... categories) {
        if (database == null) {
            return null;
        } else if (categories == null || categories.length < 1) {
            return getAllConversations();
        }

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM ").append("TB_CONVERSATION");
        // The clause has one placeholder per string, matching the categories array bound on the
        // next call.
        sql.append(buildCategoryWhereClause(categories.length));
        sql.append(" ORDER BY ").append("TOP_FLAG").append(" DESC, ");
        sql.append("OPERATE_TIME").append(" DESC;");

        Cursor cursor = database.rawQuery(sql.toString(), categories);
        return buildConversations(cursor);
    }

    /**
     * Filters on one category and one subject domain and, unlike the other list queries, orders
     * only by UPDATE_TIME descending, so TOP_FLAG has no effect on the order.
     */
    @Override
    public List<ConversationModel> getConversationsByType(int category, int subjectDomain) {
        if (database == null) {
            return null;
        }
        String sql = "SELECT * FROM TB_CONVERSATION WHERE CATEGORY=? and SUBJECT_DOMAIN =? ORDER BY UPDATE_TIME DESC;";
        String[] selectionArgs = {String.valueOf(category), String.valueOf(subjectDomain)};
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        return buildConversations(cursor);
    }

    /**
     * Finds one conversation by its three-part identity; cursorToConversation reads only the first
     * row, so null means no match, no database, or a mapping error.
     */
    @Override
    public ConversationModel getConversation(int category, long subjectId, int subjectDomain) {
        if (database == null) {
            return null;
        }
        String sql = "select * from TB_CONVERSATION where  SUBJECT_ID = ? and CATEGORY = ? and SUBJECT_DOMAIN = ?";
        String[] selectionArgs = {String.valueOf(subjectId), String.valueOf(category), String.valueOf(subjectDomain)};
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        return cursorToConversation(cursor);
    }

    /**
     * Returns the stored UNREAD_MSG_NUMBER of the identified conversation, or -1 when there is no
     * database, no matching row, or the read throws, so a missing row is distinguishable from a
     * count of 0.
     */
    @Override
    public int getUnreadCount(int category, long subjectId, int subjectDomain) {
        int unread = -1;
        if (database == null) {
            return unread;
        }
        String sql = "select UNREAD_MSG_NUMBER from TB_CONVERSATION where  SUBJECT_ID = ? and CATEGORY = ? and SUBJECT_DOMAIN = ?;";
        String[] selectionArgs = {String.valueOf(subjectId), String.valueOf(category), String.valueOf(subjectDomain)};
        Cursor cursor = database.rawQuery(sql, selectionArgs);

        try {
            if (cursor.moveToFirst()) {
                unread = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return unread;
    }

    /**
     * Writes muteState into the UNREAD_MSG_NUMBER column of the matching row; the int is
     * concatenated into the statement while the three identity values are bound as arguments.
     */
    @Override
    public void setMuteState(int category, long subjectId, int subjectDomain, int muteState) {
        if (getWritableDb() == null) {
            return;
        }
        String sql = "update TB_CONVERSATION set UNREAD_MSG_NUMBER = " + muteState + " where SUBJECT_ID = ? and CATEGORY = ? and SUBJECT_DOMAIN = ?;";
        String[] args = {String.valueOf(subjectId), String.valueOf(category), String.valueOf(subjectDomain)};
        getWritableDb().execSQL(sql, args);

    }

    /**
     * Sets conversation_status to 2 on every row matching category, subject id and domain, inside
     * its own transaction, and returns true when at least one row was changed; rows marked this
     * way are left out by getConversationIds.
     */
    @Override
    public boolean isConversationExists(int category, long subjectId, int subjectDomain) {
        if (getWritableDb() == null) {
            return false;
        }
        getWritableDb().beginTransaction();

        String whereClause = "CATEGORY = ? and SUBJECT_ID = ? and SUBJECT_DOMAIN = ?";

        String[] whereArgs = new String[]{
                String.valueOf(category), String.valueOf(subjectId), String.valueOf(subjectDomain)
        };

        ContentValues values = new ContentValues();
        values.put("conversation_status", Integer.valueOf(2));

        // update returns the number of rows changed, which becomes the boolean result.
        int number = getWritableDb().update("TB_CONVERSATION", values, whereClause, whereArgs);

        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();

        return number > 0;
    }

    /**
     * Applies the same status-2 mark as isConversationExists but across all subjects of one
     * category and domain, so it can change many rows in one call.
     */
    @Override
    public boolean hasConversation(int category, int subjectDomain) {
        if (getWritableDb() == null) {
            return false;
        }
        getWritableDb().beginTransaction();
        String whereClause = "CATEGORY = ? and SUBJECT_DOMAIN = ?";
        String[] whereArgs = new String[]{String.valueOf(category), String.valueOf(subjectDomain)};

        ContentValues values = new ContentValues();
        values.put("conversation_status", Integer.valueOf(2));

        int number = getWritableDb().update("TB_CONVERSATION", values, whereClause, whereArgs);
        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();

        return number > 0;
    }

    /**
     * Marks the listed subjects of one category and domain with conversation_status 2 instead of
     * deleting them; null or empty subjectIds returns false before any transaction is begun.
     */
    @Override
    public boolean deleteConversationsByIds(int category, int subjectDomain, List<Long> subjectIds) {
        if (getWritableDb() == null) {
            return false;
        }
        if (subjectIds == null || subjectIds.size() == 0) {
            return false;
        }
        getWritableDb().beginTransaction();

        // Joins the ids with commas for the IN list, for example [5, 9, 12] becomes "5,9,12"; they
        // are inlined as numbers because only category and domain are bound as arguments.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < subjectIds.size(); i++) {
            builder.append(subjectIds.get(i));
            if (i != subjectIds.size() - 1) {
                builder.append(",");
            }
        }


        String whereClause = "CATEGORY = ? and SUBJECT_DOMAIN = ? and SUBJECT_ID in (" + builder.toString() + ")";
        String[] whereArgs = new String[]{
                String.valueOf(category), String.valueOf(subjectDomain)
        };

        ContentValues values = new ContentValues();
        values.put("conversation_status", Integer.valueOf(2));

        int number = getWritableDb().update("TB_CONVERSATION", values, whereClause, whereArgs);

        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();

        return number > 0;
    }

    /**
     * Collects the composite key from ConversationModel.getConversationKey for each row whose
     * conversation_status is not 2; an empty table gives an empty set, and any exception gives
     * null.
     */
    @Override
    public Set<Long> getConversationIds() {
        if (database == null) {
            return null;
        }
        String sql = "select  * from TB_CONVERSATION where conversation_status <> 2";
        Cursor cursor = database.rawQuery(sql, null);
        Set<Long> ids = null;
        try {
            ids = new HashSet<>();
            while (cursor.moveToNext()) {
                int indexCategory = cursor.getColumnIndexOrThrow("CATEGORY");
                int indexDomain = cursor.getColumnIndexOrThrow("SUBJECT_DOMAIN");
                int indexSubjectId = cursor.getColumnIndexOrThrow("SUBJECT_ID");
                ids.add(ConversationModel.getConversationKey(cursor.getInt(indexCategory), cursor.getInt(indexDomain), cursor.getLong(indexSubjectId)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ids = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Returns all rows, status-2 rows included, keyed by their conversation key; both merge
     * methods use this map to find the stored counterpart of an incoming model.
     */
    @Override
    public Map<Long, ConversationModel> getConversationMap() {
        if (database == null) {
            return null;
        }
        String sql = "select  * from TB_CONVERSATION";
        Cursor cursor = database.rawQuery(sql, null);
        return cursorToConversationMap(cursor);
    }

    /**
     * Merges incoming models into the table in one transaction: a model whose key is already
     * stored is combined with that row and updated by id, any other model is inserted. The result
     * lists the merged or inserted models in input order, skipping null entries; it is null when
     * the database or list is missing or anything throws, and in that case endTransaction runs
     * without setTransactionSuccessful, so the writes are rolled back. The method is synchronized
     * on this DAO, so two calls on one instance cannot interleave their read and write steps.
     */
    @Override
    public synchronized List<ConversationModel> removeConversations(List<ConversationModel> conversationModels) {
        if (getWritableDb() == null) {
            return null;
        }
        if (conversationModels == null) {
            return null;
        }
        // The snapshot is read before the transaction begins; if reading it fails it is null, and
        // every model then takes the insert branch.
        Map<Long, ConversationModel> localConversationModelMap = getConversationMap();
        List<ConversationModel> list;
        try {
            getWritableDb().beginTransaction();
            list = new ArrayList<>();
            for (ConversationModel model : conversationModels) {
                if (model == null) {
                    continue;
                }
                long key = ConversationModel.getConversationKey(model);
                // 有本地数据，更新本地数据
                if (localConversationModelMap != null && localConversationModelMap.containsKey(key)) {
                    ConversationModel localModel = localConversationModelMap.get(key);

                    // 当内存中的会话更新字段小于本地数据库的会话索引信息,以数据库中信息为准
                    if (model.getLastLocalIdIndex() < localModel.getLastLocalIdIndex()) {
                        model.setLastLocalIdIndex(localModel.getLastLocalIdIndex());
                    }

                    if (model.getLastMsgIdIndex() < localModel.getLastMsgIdIndex()) {
                        model.setLastMsgIdIndex(localModel.getLastMsgIdIndex());
                    }

                    if (model.getReadMsgIdIndex() < localModel.getReadMsgIdIndex()) {
                        model.setReadMsgIdIndex(localModel.getReadMsgIdIndex());
                    }

                    if (model.getUpdateTime() < localModel.getUpdateTime()) {
                        model.setUpdateTime(localModel.getUpdateTime());
                    }

                    // An incoming at-type of 0 is replaced by the stored one, so this merge cannot
                    // clear a stored value; toContentValues also skips 0.
                    if (model.getAtMsgType() == 0) {
                        model.setAtMsgType(localModel.getAtMsgType());
                    }

                    // OPERATE_TIME is raised to at least the later of the merged update time and
                    // the stored operate time. Example: merged updateTime 100, stored operateTime
                    // 150 and incoming operateTime 120 give 150, while an incoming operateTime of
                    // 200 stays 200.
                    long updateTime = Math.max(model.getUpdateTime(), localModel.getOperateTime());

                    if (model.getOperateTime() < updateTime) {
                        model.setOperateTime(updateTime);
                    }

                    // 做id赋值，方便会话数据更新
                    model.setId(localModel.getId());
                    // The boolean from saveConversation is ignored; the model is added to the
                    // result whether or not its row changed.
                    saveConversation(model);
                    list.add(model);

                } else { // 没有本地数据，插入到本地数据库中

                    // A newly inserted conversation starts with OPERATE_TIME equal to its update
                    // time.
                    model.setOperateTime(model.getUpdateTime());

                    ConversationModel modelTemp = insertConversation(model);
                    // The inserted model is put into the snapshot so a later entry in the same
                    // list with the same key is merged into this row instead of being inserted a
                    // second time.
                    if (localConversationModelMap == null) {
                        localConversationModelMap = new HashMap<>();
                    }
                    localConversationModelMap.put(ConversationModel.getConversationKey(modelTemp), modelTemp);
                    list.add(modelTemp);
                }
            }

            getWritableDb().setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            getWritableDb().endTransaction();
        }

        return list;
    }

    /**
     * Runs the same merge as removeConversations, but only for models whose key is already stored;
     * unknown models are skipped and left out of the result. Unlike removeConversations, this
     * method is not synchronized.
     */
    @Override
    public List<ConversationModel> updateConversations(List<ConversationModel> conversationModels) {

        if (getWritableDb() == null) {
            return null;
        }
        if (conversationModels == null) {
            return null;
        }
        // If this snapshot is null, no model matches and an empty list is returned.
        Map<Long, ConversationModel> localConversationModelMap = getConversationMap();

        List<ConversationModel> list;
        try {
            getWritableDb().beginTransaction();
            list = new ArrayList<>();
            for (ConversationModel model : conversationModels) {
                if (model == null) {
                    continue;
                }
                long key = ConversationModel.getConversationKey(model);
                // 有本地数据，更新本地数据
                if (localConversationModelMap != null && localConversationModelMap.containsKey(key)) {
                    ConversationModel localModel = localConversationModelMap.get(key);

                    // 当内存中的会话更新字段小于本地数据库的会话索引信息,以数据库中信息为准
                    if (model.getLastLocalIdIndex() < localModel.getLastLocalIdIndex()) {
                        model.setLastLocalIdIndex(localModel.getLastLocalIdIndex());
                    }

                    if (model.getLastMsgIdIndex() < localModel.getLastMsgIdIndex()) {
                        model.setLastMsgIdIndex(localModel.getLastMsgIdIndex());
                    }

                    if (model.getReadMsgIdIndex() < localModel.getReadMsgIdIndex()) {
                        model.setReadMsgIdIndex(localModel.getReadMsgIdIndex());
                    }

                    if (model.getUpdateTime() < localModel.getUpdateTime()) {
                        model.setUpdateTime(localModel.getUpdateTime());
                    }

                    // Same merge rules as in removeConversations: indexes and update time never
                    // move backwards, and an at-type of 0 keeps the stored one.
                    if (model.getAtMsgType() == 0) {
                        model.setAtMsgType(localModel.getAtMsgType());
                    }

                    long updateTime = Math.max(model.getUpdateTime(), localModel.getOperateTime());

                    if (model.getOperateTime() < updateTime) {
                        model.setOperateTime(updateTime);
                    }

                    // 做id赋值，方便会话数据更新
                    model.setId(localModel.getId());
                    saveConversation(model);
                    list.add(model);

                }
            }

            getWritableDb().setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            getWritableDb().endTransaction();
        }

        return list;
    }

    /**
     * Only resets TOP_FLAG to 0 on every row, so no row sorts ahead by TOP_FLAG in the ordered
     * queries; no rows are deleted and all other columns stay as they are.
     */
    @Override
    public synchronized void clearConversations() {
        if (getWritableDb() == null) {
            return;
        }
        String sql = "UPDATE TB_CONVERSATION SET TOP_FLAG = 0;";
        getWritableDb().execSQL(sql);
    }

    /**
     * Returns SUBJECT_ID of each row whose CATEGORY equals any of the given strings, with no ORDER
     * BY and no status filter; unlike getConversationsByIds, null or empty input gives null rather
     * than every row.
     */
    @Override
    public List<Long> getIdsByKeys(String... categories) {
        if (database == null) {
            return null;
        } else if (categories == null || categories.length < 1) {
            return null;
        } else {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ").append("SUBJECT_ID");
            sql.append(" FROM ").append("TB_CONVERSATION");
            sql.append(buildCategoryWhereClause(categories.length));

            Cursor cursor = database.rawQuery(sql.toString(), categories);

            List<Long> resultList = null;

            try {
                resultList = new ArrayList<Long>();
                while (cursor.moveToNext()) {
                    // Column 0 is SUBJECT_ID, the only column this query selects.
                    long id = cursor.getLong(0);
                    resultList.add(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultList = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return resultList;
        }
    }

    /**
     * Sets conversation_status to the given value on each model's row, matched by category,
     * subject id and domain, all in one transaction; every model and its category and domain must
     * be non-null.
     */
    @Override
    public void saveConversations(List<ConversationModel> models, int conversationStatus) {
        if (getWritableDb() == null) {
            return;
        }
        if (models == null || models.size() == 0) {
            return;
        }
        getWritableDb().beginTransaction();
        int len = models.size();

        for (int i = 0; i < len; i++) {
            ConversationModel model = models.get(i);

            // The enum values and the long id are concatenated as numbers, so no arguments are
            // bound and whereArgs is null.
            String whereClause = "CATEGORY = " + model.getCategory().getValue() + " and SUBJECT_ID = " + model.getSubjectId()
                    + " and SUBJECT_DOMAIN = " + model.getSubjectDomain().getValue();

            ContentValues values = new ContentValues();
            values.put("conversation_status", conversationStatus);
            // A model with no stored row changes nothing, and the count returned by update is not
            // used.
            getWritableDb().update("TB_CONVERSATION", values, whereClause, null);

        }
        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();
    }

    /**
     * Writes num into the conversation_status column of the row matched by category, subjectId and
     * domain; the UNREAD_MSG_NUMBER column is not written by this method.
     */
    @Override
    public void updateUnreadCount(int subjectId, int category, int subjectDomain, int num) {
        if (getWritableDb() == null) {
            return;
        }
        getWritableDb().beginTransaction();
        String whereClause = "CATEGORY = " + category + " and SUBJECT_ID = " + subjectId + " and SUBJECT_DOMAIN = " + subjectDomain;

        ContentValues values = new ContentValues();
        values.put("conversation_status", num);
        getWritableDb().update("TB_CONVERSATION", values, whereClause, null);
        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();
    }

    /**
     * Turns every remaining cursor row into a ConversationModel, giving an empty list for an empty
     * cursor. A missing column makes getColumnIndexOrThrow throw, and any exception turns the
     * whole result into null instead of a partial list; the cursor is closed in every case.
     */
    private List<ConversationModel> buildConversations(Cursor cursor) {
        List<ConversationModel> resultList = null;
        try {
            resultList = new ArrayList<ConversationModel>();

            while (cursor.moveToNext()) {

                ConversationModel conversationModel = new ConversationModel();

                // Column indexes are looked up again for each row, although they are the same for
                // every row of one query.
                int indexId = cursor.getColumnIndexOrThrow("ID");
                int indexCategory = cursor.getColumnIndexOrThrow("CATEGORY");
                int indexSubjectId = cursor.getColumnIndexOrThrow("SUBJECT_ID");
                int indexSubjectDomain = cursor.getColumnIndexOrThrow("SUBJECT_DOMAIN");
                int indexUpdateTime = cursor.getColumnIndexOrThrow("UPDATE_TIME");
                int indexLastLocalIdIndex = cursor.getColumnIndexOrThrow("LAST_LOCAL_ID_INDEX");
                int indexLastMsgIdIndex = cursor.getColumnIndexOrThrow("LAST_MSG_ID_INDEX");
                int indexReadMsgIdIndex = cursor.getColumnIndexOrThrow("READ_MSG_ID_INDEX");
                int indexUnreadMsgNumber = cursor.getColumnIndexOrThrow("UNREAD_MSG_NUMBER");
                int indexLastServerMsgId = cursor.getColumnIndexOrThrow("LAST_SERVER_MSG_ID");
                int indexHasAtMsg = cursor.getColumnIndexOrThrow("HAS_AT_MSG");
                int indexTopFlag = cursor.getColumnIndexOrThrow("TOP_FLAG");
                int indexOperateTime = cursor.getColumnIndexOrThrow("OPERATE_TIME");
                int indexIsNew = cursor.getColumnIndexOrThrow("IS_NEW");
                int indexConversationStatus = cursor.getColumnIndexOrThrow("conversation_status");


                int indexFrom = cursor.getColumnIndexOrThrow("FROM_ID");
                int indexFromDomain = cursor.getColumnIndexOrThrow("FROM_DOMAIN");
                int indexTo = cursor.getColumnIndexOrThrow("TO_ID");
                int indexToDomain = cursor.getColumnIndexOrThrow("TO_DOMAIN");
                int indexContentBy = cursor.getColumnIndexOrThrow("CONTENT_BY");
                int indexContent = cursor.getColumnIndexOrThrow("CONTENT");
                int indexContentType = cursor.getColumnIndexOrThrow("CONTENT_TYPE");
                int indexCreateTime = cursor.getColumnIndexOrThrow("CREATE_TIME");
                int indexServerMsgId = cursor.getColumnIndexOrThrow("SERVER_MSG_ID");
                int indexSendStatus = cursor.getColumnIndexOrThrow("SEND_STATUS");
                int indexReadStatus = cursor.getColumnIndexOrThrow("READ_STATUS");
                int indexBriefText = cursor.getColumnIndexOrThrow("BRIEF_TEXT");
                int indexSubSn = cursor.getColumnIndexOrThrow("SUB_SN");

                conversationModel.setId(cursor.getInt(indexId));
                conversationModel.setSubjectId(cursor.getLong(indexSubjectId));
                conversationModel.setSubjectDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexSubjectDomain)));
                conversationModel.setCategory(MessageVo.CATEGORY.fromValue(cursor.getInt(indexCategory)));
                conversationModel.setUpdateTime(cursor.getLong(indexUpdateTime));
                conversationModel.setLastMsgIdIndex(cursor.getInt(indexLastMsgIdIndex));
                conversationModel.setLastLocalIdIndex(cursor.getInt(indexLastLocalIdIndex));
                conversationModel.setReadMsgIdIndex(cursor.getInt(indexReadMsgIdIndex));
                conversationModel.setUnreadMessageCount(cursor.getInt(indexUnreadMsgNumber));
                conversationModel.setLastServerMsgId(cursor.getInt(indexLastServerMsgId));
                conversationModel.setAtMsgType(cursor.getInt(indexHasAtMsg));
                conversationModel.setTopMessageFlag(cursor.getInt(indexTopFlag));
                conversationModel.setOperateTime(cursor.getLong(indexOperateTime));
                conversationModel.setNew(cursor.getInt(indexIsNew));
                conversationModel.setConversationStatus(cursor.getInt(indexConversationStatus));

                // The raw ints are read again here so the MessageVo carries the same category,
                // domain and subject as its conversation.
                int category = cursor.getInt(indexCategory);
                int subjectDomain = cursor.getInt(indexSubjectDomain);
                long subjectId = cursor.getLong(indexSubjectId);
                String content = cursor.getString(indexContent);
                int contentType = cursor.getInt(indexContentType);

                // A MessageVo is attached only when CONTENT is non-empty and CONTENT_TYPE is
                // non-zero; for any other row setMessageVo is never called.
                if (!TextUtils.isEmpty(content) && contentType != 0) {

                    MessageVo vo = new MessageVo();
                    vo.setCategory(MessageVo.CATEGORY.fromValue(category));
                    vo.setSubjectDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
                    vo.setSubjectId(subjectId);


                    vo.setFromId(cursor.getLong(indexFrom));
                    vo.setFromDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexFromDomain)));
                    vo.setToId(cursor.getLong(indexTo));
                    vo.setToDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexToDomain)));
                    vo.setContentBy(cursor.getInt(indexContentBy));
                    vo.setContent(cursor.getString(indexContent));
                    vo.setContentType(cursor.getInt(indexContentType));
                    vo.setCreateTime(cursor.getLong(indexCreateTime));
                    vo.setServerMsgId(cursor.getLong(indexServerMsgId));
                    vo.setSendStatus(MessageVo.SENDSTATUS.fromValue(cursor.getInt(indexSendStatus)));
                    vo.setReadStatus(MessageVo.READSTATUS.fromValue(cursor.getInt(indexReadStatus)));
                    vo.setBriefText(cursor.getString(indexBriefText));
                    vo.setSubSn(cursor.getInt(indexSubSn));
                    conversationModel.setMessageVo(vo);
                }


                resultList.add(conversationModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
            resultList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Reads only the first row, using the same column mapping as buildConversations; a null or
     * empty cursor gives null, as does any exception, and the cursor is closed in every case.
     */
    private ConversationModel cursorToConversation(Cursor cursor) {
        ConversationModel conversationModel = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                conversationModel = new ConversationModel();

                int indexId = cursor.getColumnIndexOrThrow("ID");
                int indexCategory = cursor.getColumnIndexOrThrow("CATEGORY");
                int indexSubjectId = cursor.getColumnIndexOrThrow("SUBJECT_ID");
                int indexSubjectDomain = cursor.getColumnIndexOrThrow("SUBJECT_DOMAIN");
                int indexUpdateTime = cursor.getColumnIndexOrThrow("UPDATE_TIME");
                int indexLastLocalIdIndex = cursor.getColumnIndexOrThrow("LAST_LOCAL_ID_INDEX");
                int indexLastMsgIdIndex = cursor.getColumnIndexOrThrow("LAST_MSG_ID_INDEX");
                int indexReadMsgIdIndex = cursor.getColumnIndexOrThrow("READ_MSG_ID_INDEX");
                int indexUnreadMsgNumber = cursor.getColumnIndexOrThrow("UNREAD_MSG_NUMBER");
                int indexLastServerMsgId = cursor.getColumnIndexOrThrow("LAST_SERVER_MSG_ID");
                int indexHasAtMsg = cursor.getColumnIndexOrThrow("HAS_AT_MSG");
                int indexTopFlag = cursor.getColumnIndexOrThrow("TOP_FLAG");
                int indexOperateTime = cursor.getColumnIndexOrThrow("OPERATE_TIME");
                int indexIsNew = cursor.getColumnIndexOrThrow("IS_NEW");
                int indexConversationStatus = cursor.getColumnIndexOrThrow("conversation_status");


                int indexFrom = cursor.getColumnIndexOrThrow("FROM_ID");
                int indexFromDomain = cursor.getColumnIndexOrThrow("FROM_DOMAIN");
                int indexTo = cursor.getColumnIndexOrThrow("TO_ID");
                int indexToDomain = cursor.getColumnIndexOrThrow("TO_DOMAIN");
                int indexContentBy = cursor.getColumnIndexOrThrow("CONTENT_BY");
                int indexContent = cursor.getColumnIndexOrThrow("CONTENT");
                int indexContentType = cursor.getColumnIndexOrThrow("CONTENT_TYPE");
                int indexCreateTime = cursor.getColumnIndexOrThrow("CREATE_TIME");
                int indexServerMsgId = cursor.getColumnIndexOrThrow("SERVER_MSG_ID");
                int indexSendStatus = cursor.getColumnIndexOrThrow("SEND_STATUS");
                int indexReadStatus = cursor.getColumnIndexOrThrow("READ_STATUS");
                int indexBriefText = cursor.getColumnIndexOrThrow("BRIEF_TEXT");
                int indexSubSn = cursor.getColumnIndexOrThrow("SUB_SN");


                conversationModel.setId(cursor.getInt(indexId));
                conversationModel.setSubjectId(cursor.getLong(indexSubjectId));
                conversationModel.setSubjectDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexSubjectDomain)));
                conversationModel.setCategory(MessageVo.CATEGORY.fromValue(cursor.getInt(indexCategory)));
                conversationModel.setUpdateTime(cursor.getLong(indexUpdateTime));
                conversationModel.setLastMsgIdIndex(cursor.getInt(indexLastMsgIdIndex));
                conversationModel.setLastLocalIdIndex(cursor.getInt(indexLastLocalIdIndex));
                conversationModel.setReadMsgIdIndex(cursor.getInt(indexReadMsgIdIndex));
                conversationModel.setUnreadMessageCount(cursor.getInt(indexUnreadMsgNumber));
                conversationModel.setLastServerMsgId(cursor.getInt(indexLastServerMsgId));
                conversationModel.setAtMsgType(cursor.getInt(indexHasAtMsg));
                conversationModel.setTopMessageFlag(cursor.getInt(indexTopFlag));
                conversationModel.setOperateTime(cursor.getLong(indexOperateTime));
                conversationModel.setNew(cursor.getInt(indexIsNew));
                conversationModel.setConversationStatus(cursor.getInt(indexConversationStatus));


                int category = cursor.getInt(indexCategory);
                int subjectDomain = cursor.getInt(indexSubjectDomain);
                long subjectId = cursor.getLong(indexSubjectId);
                String content = cursor.getString(indexContent);
                int contentType = cursor.getInt(indexContentType);

                if (!TextUtils.isEmpty(content) && contentType != 0) {
                    MessageVo vo = new MessageVo();
                    vo.setCategory(MessageVo.CATEGORY.fromValue(category));
                    vo.setSubjectDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
                    vo.setSubjectId(subjectId);
                    vo.setFromId(cursor.getLong(indexFrom));
                    vo.setFromDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexFromDomain)));
                    vo.setToId(cursor.getLong(indexTo));
                    vo.setToDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexToDomain)));
                    vo.setContentBy(cursor.getInt(indexContentBy));
                    vo.setContent(cursor.getString(indexContent));
                    vo.setContentType(cursor.getInt(indexContentType));
                    vo.setCreateTime(cursor.getLong(indexCreateTime));
                    vo.setServerMsgId(cursor.getLong(indexServerMsgId));
                    vo.setSendStatus(MessageVo.SENDSTATUS.fromValue(cursor.getInt(indexSendStatus)));
                    vo.setReadStatus(MessageVo.READSTATUS.fromValue(cursor.getInt(indexReadStatus)));
                    vo.setBriefText(cursor.getString(indexBriefText));
                    vo.setSubSn(cursor.getInt(indexSubSn));
                    conversationModel.setMessageVo(vo);
                }

            }

        } catch (Exception e) {
            conversationModel = null;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return conversationModel;
    }

    /**
     * Uses the same row mapping as buildConversations but stores each model under
     * ConversationModel.getConversationKey; if two rows produce the same key, the later row
     * replaces the earlier one in the map.
     */
    private Map<Long, ConversationModel> cursorToConversationMap(Cursor cursor) {
        Map<Long, ConversationModel> map = null;
        try {
            map = new HashMap<>();
            while (cursor.moveToNext()) {
                ConversationModel conversationModel = new ConversationModel();

                int indexId = cursor.getColumnIndexOrThrow("ID");
                int indexCategory = cursor.getColumnIndexOrThrow("CATEGORY");
                int indexSubjectId = cursor.getColumnIndexOrThrow("SUBJECT_ID");
                int indexSubjectDomain = cursor.getColumnIndexOrThrow("SUBJECT_DOMAIN");
                int indexUpdateTime = cursor.getColumnIndexOrThrow("UPDATE_TIME");
                int indexLastLocalIdIndex = cursor.getColumnIndexOrThrow("LAST_LOCAL_ID_INDEX");
                int indexLastMsgIdIndex = cursor.getColumnIndexOrThrow("LAST_MSG_ID_INDEX");
                int indexReadMsgIdIndex = cursor.getColumnIndexOrThrow("READ_MSG_ID_INDEX");

                int indexTopFlag = cursor.getColumnIndexOrThrow("TOP_FLAG");
                int indexOperateTime = cursor.getColumnIndexOrThrow("OPERATE_TIME");
                int indexIsNew = cursor.getColumnIndexOrThrow("IS_NEW");

                int indexFrom = cursor.getColumnIndexOrThrow("FROM_ID");
                int indexFromDomain = cursor.getColumnIndexOrThrow("FROM_DOMAIN");
                int indexTo = cursor.getColumnIndexOrThrow("TO_ID");
                int indexToDomain = cursor.getColumnIndexOrThrow("TO_DOMAIN");
                int indexContentBy = cursor.getColumnIndexOrThrow("CONTENT_BY");
                int indexContent = cursor.getColumnIndexOrThrow("CONTENT");
                int indexContentType = cursor.getColumnIndexOrThrow("CONTENT_TYPE");
                int indexCreateTime = cursor.getColumnIndexOrThrow("CREATE_TIME");
                int indexServerMsgId = cursor.getColumnIndexOrThrow("SERVER_MSG_ID");
                int indexSendStatus = cursor.getColumnIndexOrThrow("SEND_STATUS");
                int indexReadStatus = cursor.getColumnIndexOrThrow("READ_STATUS");
                int indexBriefText = cursor.getColumnIndexOrThrow("BRIEF_TEXT");

                int indexUnreadCount = cursor.getColumnIndexOrThrow("UNREAD_MSG_NUMBER");
                int indexLastServerMsgId = cursor.getColumnIndexOrThrow("LAST_SERVER_MSG_ID");
                int indexHasAtMsg = cursor.getColumnIndexOrThrow("HAS_AT_MSG");

                int indexSubSn = cursor.getColumnIndexOrThrow("SUB_SN");
                int indexConversationStatus = cursor.getColumnIndexOrThrow("conversation_status");

                conversationModel.setId(cursor.getInt(indexId));
                conversationModel.setCategory(MessageVo.CATEGORY.fromValue(cursor.getInt(indexCategory)));
                conversationModel.setSubjectId(cursor.getLong(indexSubjectId));
                conversationModel.setSubjectDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexSubjectDomain)));
                conversationModel.setUpdateTime(cursor.getLong(indexUpdateTime));
                conversationModel.setLastLocalIdIndex(cursor.getInt(indexLastLocalIdIndex));
                conversationModel.setLastMsgIdIndex(cursor.getInt(indexLastMsgIdIndex));
                conversationModel.setReadMsgIdIndex(cursor.getInt(indexReadMsgIdIndex));
                conversationModel.setUnreadMessageCount(cursor.getInt(indexUnreadCount));
                conversationModel.setLastServerMsgId(cursor.getInt(indexLastServerMsgId));
                conversationModel.setAtMsgType(cursor.getInt(indexHasAtMsg));
                conversationModel.setTopMessageFlag(cursor.getInt(indexTopFlag));
                conversationModel.setOperateTime(cursor.getLong(indexOperateTime));
                conversationModel.setNew(cursor.getInt(indexIsNew));
                conversationModel.setConversationStatus(cursor.getInt(indexConversationStatus));


                int category = cursor.getInt(indexCategory);
                int subjectDomain = cursor.getInt(indexSubjectDomain);
                long subjectId = cursor.getLong(indexSubjectId);
                String content = cursor.getString(indexContent);
                int contentType = cursor.getInt(indexContentType);

                if (!TextUtils.isEmpty(content) && contentType != 0) {
                    MessageVo vo = new MessageVo();
                    vo.setCategory(MessageVo.CATEGORY.fromValue(category));
                    vo.setSubjectDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
                    vo.setSubjectId(subjectId);
                    vo.setFromId(cursor.getLong(indexFrom));
                    vo.setFromDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexFromDomain)));
                    vo.setToId(cursor.getLong(indexTo));
                    vo.setToDomain(MessageVo.DOMAIN.fromValue(cursor.getInt(indexToDomain)));
                    vo.setContentBy(cursor.getInt(indexContentBy));
                    vo.setContent(cursor.getString(indexContent));
                    vo.setContentType(cursor.getInt(indexContentType));
                    vo.setCreateTime(cursor.getLong(indexCreateTime));
                    vo.setServerMsgId(cursor.getLong(indexServerMsgId));
                    vo.setSendStatus(MessageVo.SENDSTATUS.fromValue(cursor.getInt(indexSendStatus)));
                    vo.setReadStatus(MessageVo.READSTATUS.fromValue(cursor.getInt(indexReadStatus)));
                    vo.setBriefText(cursor.getString(indexBriefText));
                    vo.setSubSn(cursor.getInt(indexSubSn));

                    conversationModel.setMessageVo(vo);
                }

                // The key comes from the already filled model, so it depends on the category,
                // domain and subject id set above.
                long key = ConversationModel.getConversationKey(conversationModel);
                map.put(key, conversationModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Returns the number of rows changed, or -1 when there is no writable database;
     * saveConversation treats every result other than 1 as failure.
     */
    private int updateById(int id, ContentValues values) {
        if (getWritableDb() == null) {
            return -1;
        }
        String whereClause = "ID = ? ";

        String[] whereArgs = {Long.toString(id)};
        return getWritableDb().update("TB_CONVERSATION", values, whereClause, whereArgs);
    }


    /**
     * Builds the column set for both insert and update and returns null for a null model.
     * SUBJECT_ID, CATEGORY, SUBJECT_DOMAIN, OPERATE_TIME and conversation_status are always
     * written, while fields holding their "not set" values are left out, so an update keeps the
     * stored column. Example: a model with unreadMessageCount -1 leaves UNREAD_MSG_NUMBER
     * unchanged when saved.
     */
    private ContentValues toContentValues(ConversationModel conversationModel) {
        if (conversationModel == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        values.put("SUBJECT_ID", conversationModel.getSubjectId());
        values.put("CATEGORY", conversationModel.getCategory().getValue());
        values.put("SUBJECT_DOMAIN", conversationModel.getSubjectDomain().getValue());

        // TOP_FLAG is written only when the model says it must be, so a save does not reset a
        // stored pin by accident.
        if (conversationModel.needUpdateTopMessageFlag()) {
            values.put("TOP_FLAG", conversationModel.getTopMessageFlag());
        }
        values.put("OPERATE_TIME", conversationModel.getOperateTime());

        // -1 marks an unset update time; any other value, including 0, is written.
        if (conversationModel.getUpdateTime() != -1) {
            values.put("UPDATE_TIME", conversationModel.getUpdateTime());
        }

        // Only values of 0 or more are stored, and a negative index is left out; the same rule
        // applies to the read index, unread count and last server id below.
        if (conversationModel.getLastLocalIdIndex() > -1) {
            values.put("LAST_LOCAL_ID_INDEX", conversationModel.getLastLocalIdIndex());
        }

        if (conversationModel.getLastMsgIdIndex() > -1) {
            values.put("LAST_MSG_ID_INDEX", conversationModel.getLastMsgIdIndex());
        }

        if (conversationModel.getReadMsgIdIndex() > -1) {
            values.put("READ_MSG_ID_INDEX", conversationModel.getReadMsgIdIndex());
        }

        if (conversationModel.getUnreadMessageCount() > -1) {
            values.put("UNREAD_MSG_NUMBER", conversationModel.getUnreadMessageCount());
        }

        if (conversationModel.getLastServerMsgId() > -1) {
            values.put("LAST_SERVER_MSG_ID", conversationModel.getLastServerMsgId());
        }

        // An at-type of 0 is not written, so it never overwrites a stored non-zero value.
        if (conversationModel.getAtMsgType() != 0) {
            values.put("HAS_AT_MSG", conversationModel.getAtMsgType());
        }

        if (conversationModel.needUpdateNew()) {
            values.put("IS_NEW", conversationModel.isNew());

        }
        // conversation_status is always written, so saving a model replaces any stored status-2
        // mark with whatever status the model holds.
        values.put("conversation_status", conversationModel.getConversationStatus());

        // Message columns are written only when a MessageVo is attached; nullable parts such as
        // the domains, content and statuses, and an empty brief text, are skipped one by one.
        MessageVo messageVo = conversationModel.getMessageVo();
        if (messageVo != null) {
            values.put("FROM_ID", messageVo.getFromId());
            if (messageVo.getFromDomain() != null) {
                values.put("FROM_DOMAIN", messageVo.getFromDomain().getValue());
            }
            values.put("TO_ID", messageVo.getToId());
            if (messageVo.getToDomain() != null) {
                values.put("TO_DOMAIN", messageVo.getToDomain().getValue());
            }
            if (messageVo.getContent() != null) {
                values.put("CONTENT", messageVo.getContent());
            }
            values.put("CONTENT_BY", messageVo.getContentBy());
            values.put("CONTENT_TYPE", messageVo.getContentType());
            values.put("CREATE_TIME", messageVo.getCreateTime());
            values.put("SERVER_MSG_ID", messageVo.getServerMsgId());
            values.put("SUB_SN", messageVo.getSubSn());

            if (messageVo.getSendStatus() != null) {
                values.put("SEND_STATUS", messageVo.getSendStatus().getValue());
            }

            if (messageVo.getReadStatus() != null) {
                values.put("READ_STATUS", messageVo.getReadStatus().getValue());
            }

            if (!TextUtils.isEmpty(messageVo.getBriefText())) {
                values.put("BRIEF_TEXT", messageVo.getBriefText());
            }
        }

        return values;
    }

    /**
     * Builds a WHERE clause with one CATEGORY placeholder per argument, joined by OR; c = 3 gives
     * " WHERE CATEGORY =? OR CATEGORY =? OR CATEGORY =?", and c below 1 gives an empty string. The
     * number of placeholders must equal the number of arguments later bound in rawQuery.
     */
    private String buildCategoryWhereClause(int c) {
        if (c < 1) {
            return "";
        } else if (c == 1) {
            return " WHERE CATEGORY =?";
        } else {
            StringBuilder sb = new StringBuilder(" WHERE CATEGORY =?");
            // The loop starts at 1 because the first placeholder is already in the initial text.
            for (int i = 1; i < c; i++) {
                sb.append(" OR CATEGORY =?");
            }
            return sb.toString();
        }
    }
}
