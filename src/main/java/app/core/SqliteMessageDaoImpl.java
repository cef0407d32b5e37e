/*
 * Stores chat messages in the single SQLite table TB_MESSAGE and implements MessageStore on top of
 * it. A row is found either by its local ID or by a composite key of subject id, subject domain,
 * category, server message id and sub sequence number. The constructor takes one write handle and
 * one read handle from ChatDbHelper, and every method first checks its handle and returns a
 * fallback value when it is null. Most removals are soft: SEND_STATUS is set to Del, and most list
 * and count queries leave Del rows out. A few methods delete rows outright. Every read goes
 * through cursorToMessage, cursorToMessages or cursorToContents, or through an inline loop, and
 * each of these closes its cursor in a finally block.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecallInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only instance state is the two database handles, so every method works directly against the
 * table and nothing is cached between calls.
 */
public class SqliteMessageDaoImpl implements MessageStore
{
    /**
     * The enum values are fixed into the SQL text when the class loads, and only three values are
     * bound at call time: the recall time, the subject id and the server message id, in that
     * order. OPERATOR_ID = FROM_ID makes the sender of each row its operator. The statement
     * matches every SUB_SN of that server message, provided the row is a one-to-one chat sent by a
     * user with status Succ.
     */
    private static final String RECALL_SQL_USER =
            "UPDATE TB_MESSAGE SET OPERATOR_TIME = ? , PROPERTY = " + MessageVo.PROPERTY.Recall.getValue()
                    + " , OPERATOR_ID = FROM_ID " + "WHERE CATEGORY = " + MessageVo.CATEGORY.Chat.getValue() + " AND SUBJECT_DOMAIN = "
                    + MessageVo.DOMAIN.User.getValue() + " AND FROM_DOMAIN = " + MessageVo.DOMAIN.User.getValue()
                    + " AND SUBJECT_ID = ? " + " AND SEND_STATUS = " + MessageVo.SENDSTATUS.Succ.getValue()
                    + " AND SERVER_MSG_ID = ?";
    
    /**
     * This is the group form of the recall update. It binds four values: recall time, operator id,
     * subject id and server message id. Here the operator is supplied by the caller and is not
     * copied from FROM_ID, and the statement only matches GroupChat rows whose subject domain is
     * Group.
     */
    private static final String RECALL_SQL_GROUP =
            "UPDATE TB_MESSAGE SET OPERATOR_TIME = ? , PROPERTY = " + MessageVo.PROPERTY.Recall.getValue()
                    + " , OPERATOR_ID = ? " + " WHERE CATEGORY = " + MessageVo.CATEGORY.GroupChat.getValue() + " AND SUBJECT_DOMAIN = "
                    + MessageVo.DOMAIN.Group.getValue() + " AND FROM_DOMAIN = " + MessageVo.DOMAIN.User.getValue() + " AND SUBJECT_ID = ? "
                    + " AND SEND_STATUS = " + MessageVo.SENDSTATUS.Succ.getValue() + " AND SERVER_MSG_ID = ?";
    
    /**
     * Used only as the tag for the Logger call in insertMessage.
     */
    private final String TAG = SqliteMessageDaoImpl.class.getSimpleName();
    /**
     * This composite key clause is used by updateByKey. Its placeholder order (subject id, subject
     * domain, category, server id, sub sn) must match the whereArgs built there. The other lookups
     * write their own clauses in a different column order.
     */
    private final String keyCondition = "SUBJECT_ID = ? and SUBJECT_DOMAIN = ? and CATEGORY = ? and SERVER_MSG_ID = ? and SUB_SN = ?";
    /**
     * Stays null when ChatDbHelper returns no helper. Every writing method checks it first and
     * then returns false, null, -1 or nothing.
     */
    private SQLiteDatabase writeDb = null;
    /**
     * Every query method checks this handle and returns null, -1 or 0 when it is missing.
     * updateMessageStatus also runs its DELETE through it.
     */
    private SQLiteDatabase readDb = null;
    
    /**
     * Both handles come from the same helper instance, which is looked up by context and dbKey. If
     * the helper is null, the object is still built, but every later call takes its fallback path.
     */
    public SqliteMessageDaoImpl(Context context, String dbKey)
    {
        ChatDbHelper chatDbHelperHelper = ChatDbHelper.getInstance(context, dbKey);
        if (chatDbHelperHelper != null)
        {
            writeDb = chatDbHelperHelper.getWritableDatabase();
            readDb = chatDbHelperHelper.getReadableDatabase();
        }
    }
    
    /**
     * 存msg
     */
    @Override
    public MessageVo insertMessage(MessageVo vo)
    {
        // Works as an upsert. It first updates any row with the same composite key and inserts
        // only when no row changed. Null is returned when there is no database, when vo is null,
        // or when the insert fails.
        if (writeDb == null)
        {
            return null;
        }
        long id;
        if (vo == null)
        {
            return null;
        }

        try
        {
            ContentValues cv = buildContentValues(vo);
            // On a successful update the row keeps its existing ID. The returned vo is not
            // reloaded, so its id field is whatever the caller passed in.
            int rowAffected = updateByKey(vo, cv);
            if (rowAffected <= 0)
            {
                // SQLiteDatabase.insert returns -1 when the row cannot be written, and that case
                // is handled just below.
                id = writeDb.insert("TB_MESSAGE", null, cv);
                if (id < 0)
                {
                    Logger.e(TAG, "SqliteMessageDaoImpl.insertMessage() is error: " + vo.toString());
                    // A null result tells callers such as saveMessages to skip this message.
                    vo = null;
                }
                else
                {
                    // The long row id is narrowed to int to fit MessageVo's id field.
                    vo.setId((int)id);
                }
            }
        }
        catch (Exception e)
        {
            // On an exception, such as a null subject domain or category inside updateByKey, the
            // stack trace is printed and the incoming vo is returned with its id unchanged.
            e.printStackTrace();
        }

        return vo;
    }
    
    /**
     * Returns the number of rows updated by composite key, or 0 without a database. The subject
     * domain and category of vo must be non-null, because getValue() is called on both.
     */
    private int updateByKey(MessageVo vo, ContentValues cv)
    {
        int ret = 0;
        if (writeDb == null)
        {
            return ret;
        }
        
        // The values are listed in the same order as the placeholders in keyCondition.
        String[] whereArgs =
                {String.valueOf(vo.getSubjectId()), String.valueOf(vo.getSubjectDomain().getValue()),
                        String.valueOf(vo.getCategory().getValue()), String.valueOf(vo.getServerMsgId()), String.valueOf(vo.getSubSn())};
        ret = writeDb.update("TB_MESSAGE", cv, keyCondition, whereArgs);
        return ret;
    }
    
    /**
     * Overwrites the row with vo's local ID using every value from buildContentValues. The result
     * is true only when exactly one row changed, so it is false for an unknown ID.
     */
    @Override
    public boolean saveMessage(MessageVo vo)
    {
        if (writeDb == null)
        {
            return false;
        }
        if (vo == null)
            return false;
        
        ContentValues cv = buildContentValues(vo);
        if (updateById(vo.getId(), cv) == 1)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * The key parameters choose the row, while the new values come from vo, including vo's own key
     * columns. So the row can be moved to a different key if they differ. The result is true only
     * when exactly one row changed. If the key matched two rows, both would be updated and the
     * result would still be false.
     */
    @Override
    public boolean updateMessage(int category, int subjectDomain, long subjectId, long serverMsgId, int subSn, MessageVo vo)
    {
        if (writeDb == null)
        {
            return false;
        }
        if (vo == null)
        {
            return false;
        }
        
        ContentValues cv = buildContentValues(vo);
        
        String whereClause = "CATEGORY = ? and SUBJECT_DOMAIN = ? and SUBJECT_ID = ? and SERVER_MSG_ID = ? " + " and SUB_SN = ? ";
        String[] whereArgs =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(subjectId), String.valueOf(serverMsgId),
                        String.valueOf(subSn)};
        if (writeDb.update("TB_MESSAGE", cv, whereClause, whereArgs) == 1)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns -1 when there is no database, otherwise the number of rows whose ID matches. Callers
     * treat only a result of 1 as success.
     */
    private int updateById(int id, ContentValues cv)
    {
        int ret = -1;
        if (writeDb == null)
        {
            return ret;
        }

        String whereClause = "ID = ? ";
        // The int id is widened to long only to format it as a string argument.
        String[] whereArgs = {Long.toString(id)};
        ret = writeDb.update("TB_MESSAGE", cv, whereClause, whereArgs);
        return ret;
        
    }
    
    /**
     * Returns the first row with this composite key, or null when none exists. Rows marked Del are
     * not excluded. The cursor is closed inside cursorToMessage.
     */
    @Override
    public MessageVo findMessage(int category, int subjectDomain, long subjectId, long serverMsgId, int subSn)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN =? and SUBJECT_ID =?"
                        + " and SERVER_MSG_ID = ? and SUB_SN = ? ";
        String[] args =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(subjectId), String.valueOf(serverMsgId),
                        String.valueOf(subSn)};
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessage(c);
    }
    
    /**
     * Looks up a single row by local ID, whatever its send or read status. The result is null when
     * there is no match or when reading fails.
     */
    @Override
    public MessageVo getMessage(long id)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss = "select * from TB_MESSAGE where " + " ID = ? ";
        String[] args = {String.valueOf(id)};
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessage(c);
    }
    
    /**
     * Sorting by ID descending and keeping only the first row gives the row with the highest ID in
     * this conversation, including rows marked Del.
     */
    @Override
    public MessageVo getLatestMessage(int category, int subjectDomain, long subjectId)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN =? and SUBJECT_ID =?"
                        + " order by ID desc";
        String[] args = {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(subjectId)};
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessage(c);
    }
    
    /**
     * Like getLatestMessage, but only rows from the given sender domain and sender id are
     * considered. The row with the highest ID among them is returned.
     */
    @Override
    public MessageVo getMessageBySeq(int category, int subjectDomain, long subjectId, int fromDomain, long fromId)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN =? and SUBJECT_ID =?"
                        + " and FROM_DOMAIN =? and FROM_ID =?" + " order by ID desc";
        String[] args =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(subjectId), String.valueOf(fromDomain),
                        String.valueOf(fromId)};
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessage(c);
    }
    
    /**
     * Soft delete: the row with vo's ID gets SEND_STATUS Del, inside a transaction that is always
     * committed. The result is true when at least one row changed.
     */
    @Override
    public boolean deleteMessage(MessageVo vo)
    {
        if (writeDb == null)
        {
            return false;
        }
        if (vo == null)
        {
            return false;
        }
        int affect = -1;
        writeDb.beginTransaction();
        
        ContentValues cv = new ContentValues();
        cv.put("SEND_STATUS", MessageVo.SENDSTATUS.Del.getValue());

        String whereClause = "ID = ? ";
        String[] whereArgs = {Long.toString(vo.getId())};
        affect = writeDb.update("TB_MESSAGE", cv, whereClause, whereArgs);

        writeDb.setTransactionSuccessful();
        writeDb.endTransaction();
        if (affect > 0)
        {
            return true;
        }
        else
            return false;
    }
    
    /**
     * Returns every row of the category that is not marked Del, newest CREATE_TIME first. The
     * cursor conversion always gives a list, and it is empty on error.
     */
    @Override
    public List<MessageVo> getConversationMessages(int category)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "SELECT * FROM TB_MESSAGE WHERE CATEGORY = ?" + " and SEND_STATUS <> ?" + " order by CREATE_TIME desc";
        String[] args = {String.valueOf(category), String.valueOf(MessageVo.SENDSTATUS.Del.getValue())};
        
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessages(c);
    }
    
    /**
     * Pages backwards through one conversation from the position (serverMsgId, subSn). For
     * serverMsgId 100 and subSn 2 it returns rows (99, any), (100, 1) and (100, 0). It excludes
     * (100, 2) and anything above, and orders results newest first by server id, then by sub sn.
     * At most limit rows are returned.
     */
    @Override
    public List<MessageVo> queryMessages(int category, int subjectDomain, long subjectId, int limit, long serverMsgId, int subSn)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN =? and SUBJECT_ID =?" + " and SEND_STATUS <> ? "
                        + " and (SERVER_MSG_ID < ? or (SERVER_MSG_ID = ? and SUB_SN < ? ))" + " order by SERVER_MSG_ID desc" + " ,SUB_SN desc"
                        + " limit ?";
        // serverMsgId is bound twice, once for each comparison in the OR. The limit is bound as a
        // string like the other arguments, so the order here must follow the placeholders exactly.
        String[] args =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Del.getValue()), String.valueOf(serverMsgId), String.valueOf(serverMsgId),
                        String.valueOf(subSn), String.valueOf(limit)};
        
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessages(c);
    }
    
    /**
     * Same backward paging as queryMessages, with the sender domain as an extra filter. Its bound
     * value comes third, between subject domain and subject id.
     */
    @Override
    public List<MessageVo> searchMessages(int category, int subjectDomain, int fromDomain, long subjectId, int limit, long serverMsgId, int subSn)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN =?" + " and FROM_DOMAIN =?"
                        + " and SUBJECT_ID =?" + " and SEND_STATUS <> ? "
                        + " and (SERVER_MSG_ID < ? or (SERVER_MSG_ID = ? and SUB_SN < ? ))" + " order by SERVER_MSG_ID desc" + " ,SUB_SN desc"
                        + " limit ?";
        String[] args =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(fromDomain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Del.getValue()), String.valueOf(serverMsgId), String.valueOf(serverMsgId),
                        String.valueOf(subSn), String.valueOf(limit)};
        
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessages(c);
    }
    
    /**
     * Returns every successfully sent part of one server message, highest SUB_SN first. Parts with
     * any other status, Del included, are left out.
     */
    @Override
    public List<MessageVo> getSubMessages(int category, int subjectDomain, int fromDomain, long subjectId, long serverMsgId)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN = ? and FROM_DOMAIN = ? and SUBJECT_ID = ?"
                        + " and SEND_STATUS = ? " + " and SERVER_MSG_ID = ? order by SUB_SN desc";
        String[] args =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(fromDomain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Succ.getValue()), String.valueOf(serverMsgId)};
        
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessages(c);
    }
    
    /**
     * Returns messages that were sent successfully and are still unread, for one conversation and
     * sender domain, ordered by SUB_SN descending and not by time.
     */
    @Override
    public List<MessageVo> getUnreadMessages(int category, int subjectDomain, int fromDomain, long subjectId)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN = ? and FROM_DOMAIN = ? and SUBJECT_ID = ?"
                        + " and SEND_STATUS = ? " + " and READ_STATUS = ? order by SUB_SN desc";
        String[] args =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(fromDomain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Succ.getValue()), String.valueOf(MessageVo.READSTATUS.UnRead.getValue())};
        
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToMessages(c);
    }
    
    /**
     * For each conversation, looks for a stored row with the same composite key as its message and
     * PROPERTY Recall. When one is found, the recall flag, operator id and operator time are
     * copied onto that in-memory message. The list passed in is changed in place and returned. The
     * result is null without a read handle or when the list is null.
     */
    @Override
    public List<ConversationVo> loadConversationInfo(List<ConversationVo> l)
    {
        if (readDb != null && l != null)
        {
            try
            {
                // The loop's queries run inside one transaction on the read handle, and the
                // finally block ends it on every path.
                readDb.beginTransaction();
                
                String ss =
                        "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN = ? and SUBJECT_ID = ?" + " and PROPERTY = "
                                + MessageVo.PROPERTY.Recall.getValue() + " and SERVER_MSG_ID = ? and SUB_SN = ?";
                
                for (ConversationVo conversationVo : l)
                {
                    MessageVo conversationMessageVo = conversationVo.getMessageVo();
                    // Conversations that carry no message are left as they are.
                    if (conversationMessageVo == null)
                    {
                        continue;
                    }
                    
                    // The message's subject domain and category must be non-null. Otherwise
                    // getValue() throws, the loop stops, and the list is returned with only the
                    // earlier conversations updated.
                    String[] args =
                            {String.valueOf(conversationMessageVo.getCategory().getValue()),
                                    String.valueOf(conversationMessageVo.getSubjectDomain().getValue()),
                                    String.valueOf(conversationMessageVo.getSubjectId()), String.valueOf(conversationMessageVo.getServerMsgId()),
                                    String.valueOf(conversationMessageVo.getSubSn())};
                    
                    Cursor c = readDb.rawQuery(ss, args);
                    List<MessageVo> listRecalledMessageVo = cursorToMessages(c);
                    if (listRecalledMessageVo != null && listRecalledMessageVo.size() > 0)
                    {
                        MessageVo recalledMessageVo = listRecalledMessageVo.get(0);
                        
                        conversationMessageVo.setProperty(MessageVo.PROPERTY.Recall);
                        conversationMessageVo.setOperatorId(recalledMessageVo.getOperatorId());
                        conversationMessageVo.setOperatorTime(recalledMessageVo.getOperatorTime());
                        
                    }
                }
                
                readDb.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                readDb.endTransaction();
            }
            return l;
        }
        else
            return null;
    }
    
    /**
     * Returns the CONTENT text of each non-deleted message of one content type in the
     * conversation. There is no ORDER BY, so the order is whatever SQLite yields.
     */
    @Override
    public List<String> getMessageContents(int category, int subjectDomain, long subjectId, int contentType)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN =? and SUBJECT_ID =?" + " and SEND_STATUS <> ?"
                        + " and CONTENT_TYPE =?";
        
        String[] args =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(subjectId), String.valueOf(MessageVo.SENDSTATUS.Del.getValue()),
                        String.valueOf(contentType)};
        Cursor c = readDb.rawQuery(ss, args);
        return cursorToContents(c);
    }
    
    /**
     * Builds a map from SERVER_MSG_ID to local ID for every row of the conversation, deleted rows
     * included. When several rows share a server id, as sub-sequence parts do, each later row
     * overwrites the earlier entry. The result is null when reading fails.
     */
    @Override
    public Map<Long, Integer> getMessageTimes(int category, int subjectDomain, long subjectId)
    {
        if (readDb == null)
        {
            return null;
        }
        
        String ss = "select * from TB_MESSAGE where  CATEGORY = ?" + " and SUBJECT_DOMAIN = ?" + " and SUBJECT_ID = ?";
        
        String[] args = {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(subjectId)};
        Cursor c = readDb.rawQuery(ss, args);
        Map<Long, Integer> messageTimes = null;
        try
        {
            messageTimes = new HashMap<Long, Integer>();
            // A failure part way through discards the whole map, as the catch block sets the
            // result to null.
            while (c.moveToNext())
            {
                int columnIndex = -1;
                columnIndex = c.getColumnIndexOrThrow("ID");
                int messageId = c.getInt(columnIndex);
                
                columnIndex = c.getColumnIndexOrThrow("SERVER_MSG_ID");
                long serverMsgId = c.getLong(columnIndex);
                
                messageTimes.put(serverMsgId, messageId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            messageTimes = null;
        }
        finally
        {
            if (c != null)
                c.close();
        }
        
        return messageTimes;
    }
    
    /**
     * Updates the row with the given local ID: SEND_STATUS always, plus further columns chosen by
     * the new status. Succ also writes the server id and create time. Both Succ and Ing write the
     * content and content type when content is non-empty. Err and Del write only the status. The
     * result is true when exactly one row changed.
     */
    @Override
    public boolean isDuplicate(int id, long serverMsgId, long createTime, int contentType, String content, int sendStatus)
    {
        if (writeDb == null)
        {
            return false;
        }
        
        ContentValues cv = new ContentValues();
        cv.put("SEND_STATUS", sendStatus);
        
        if (sendStatus == MessageVo.SENDSTATUS.Succ.getValue())
        {
            cv.put("SERVER_MSG_ID", serverMsgId);
            cv.put("CREATE_TIME", createTime);

            // content must be non-null in the Succ and Ing branches, because isEmpty() is called
            // on it and nothing here catches the exception.
            if (!content.isEmpty())
            {
                cv.put("CONTENT_TYPE", contentType);
                cv.put("CONTENT", content);
            }
        }
        else if (sendStatus == MessageVo.SENDSTATUS.Ing.getValue())
        {
            if (!content.isEmpty())
            {
                cv.put("CONTENT_TYPE", contentType);
                cv.put("CONTENT", content);
            }
        }
        else if (sendStatus == MessageVo.SENDSTATUS.Err.getValue())
        {
        }
        else if (sendStatus == MessageVo.SENDSTATUS.Del.getValue())
        {
        }
        
        if (updateById(id, cv) == 1)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Sets READ_STATUS on the single row with vo's ID. The ID is an int, so it is concatenated
     * into the clause as a number and no arguments are bound. vo and readStat must be non-null.
     */
    @Override
    public void setMessageReadStatus(MessageVo vo, MessageVo.READSTATUS readStat)
    {
        if (writeDb == null)
        {
            return;
        }
        writeDb.beginTransaction();
        
        String whereClause = "ID = " + vo.getId();
        ContentValues cvMsg = new ContentValues();
        cvMsg.put("READ_STATUS", readStat.getValue());
        writeDb.update("TB_MESSAGE", cvMsg, whereClause, null);
        
        writeDb.setTransactionSuccessful();
        writeDb.endTransaction();
        
    }
    
    /**
     * Updates READ_STATUS message by message, with one UPDATE per element, all committed together
     * at the end. The list must be non-null, and an empty list simply commits an empty
     * transaction.
     */
    @Override
    public void setReadStatus(List<MessageVo> l, MessageVo.READSTATUS readStat)
    {
        if (writeDb == null)
        {
            return;
        }
        writeDb.beginTransaction();
        String whereClause;
        
        int i;
        int size = l.size();
        for (i = 0; i < size; i++)
        {
            whereClause = "ID = " + l.get(i).getId();
            ContentValues cvMsg = new ContentValues();
            cvMsg.put("READ_STATUS", readStat.getValue());
            writeDb.update("TB_MESSAGE", cvMsg, whereClause, null);
        }
        
        writeDb.setTransactionSuccessful();
        writeDb.endTransaction();
        
    }
    
    /**
     * Soft-deletes every row of the category by setting SEND_STATUS to Del. The result is true
     * when at least one row changed, so an already empty category gives false.
     */
    @Override
    public boolean clearConversation(int category)
    {
        if (writeDb == null)
        {
            return false;
        }
        int affect = -1;
        writeDb.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("SEND_STATUS", MessageVo.SENDSTATUS.Del.getValue());

        String whereClause = "CATEGORY = ? ";
        String[] whereArgs = {Long.toString(category)};
        affect = writeDb.update("TB_MESSAGE", cv, whereClause, whereArgs);
        
        writeDb.setTransactionSuccessful();
        writeDb.endTransaction();
        if (affect > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Marks every row with this category and subject domain as Del. It returns true when at least
     * one row was changed by that update.
     */
    @Override
    public boolean hasConversation(int category, int subjectDomain)
    {
        if (writeDb == null)
        {
            return false;
        }
        int affect = -1;
        writeDb.beginTransaction();
        
        ContentValues cv = new ContentValues();
        cv.put("SEND_STATUS", MessageVo.SENDSTATUS.Del.getValue());
        
        String whereClause = "CATEGORY = ? and SUBJECT_DOMAIN = ?";
        String[] whereArgs = {Long.toString(category), String.valueOf(subjectDomain)};
        affect = writeDb.update("TB_MESSAGE", cv, whereClause, whereArgs);
        
        writeDb.setTransactionSuccessful();
        writeDb.endTransaction();
        if (affect > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Marks every row of one conversation (category, subject domain, subject id) as Del. It
     * returns true when at least one row was changed.
     */
    @Override
    public boolean isConversationEmpty(int category, int subjectDomain, long subjectId)
    {
        if (writeDb == null)
        {
            return false;
        }
        int affect = -1;
        writeDb.beginTransaction();
        
        ContentValues cv = new ContentValues();
        cv.put("SEND_STATUS", MessageVo.SENDSTATUS.Del.getValue());
        
        String whereClause = "CATEGORY = ? and SUBJECT_DOMAIN = ? and SUBJECT_ID = ?";
        String[] whereArgs = {Long.toString(category), String.valueOf(subjectDomain), String.valueOf(subjectId)};
        affect = writeDb.update("TB_MESSAGE", cv, whereClause, whereArgs);
        writeDb.setTransactionSuccessful();
        writeDb.endTransaction();
        if (affect > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Soft-deletes every SUB_SN part of one server message. It returns the number of rows changed,
     * or -1 without a database. The numbers are inlined into the clause rather than bound.
     */
    @Override
    public int markMessageDeleted(int category, int subjectDomain, long subjectId, long serverMsgId)
    {
        if (writeDb == null)
        {
            return -1;
        }
        writeDb.beginTransaction();
        
        String whereClause = "CATEGORY = " + category + " and SUBJECT_DOMAIN = " + subjectDomain + " and  SUBJECT_ID = " + subjectId
                + " and SERVER_MSG_ID = " + serverMsgId;
        ContentValues cv = new ContentValues();
        cv.put("SEND_STATUS", MessageVo.SENDSTATUS.Del.getValue());
        int affect = writeDb.update("TB_MESSAGE", cv, whereClause, null);
        
        writeDb.setTransactionSuccessful();
        writeDb.endTransaction();
        return affect;
    }
    
    /**
     * Counts non-deleted rows in a conversation by loading them all and reading the cursor's row
     * count. An empty result or an error gives 0, and a missing read handle gives -1.
     */
    @Override
    public int countMessages(int category, int subjectDomain, long subjectId)
    {
        if (readDb == null)
        {
            return -1;
        }
        
        String ss =
                "select * from TB_MESSAGE where  CATEGORY = ? " + " and SUBJECT_DOMAIN =? and SUBJECT_ID =?"
                        + " and SEND_STATUS<> ?";
        String[] args =
                {String.valueOf(category), String.valueOf(subjectDomain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Del.getValue())};
        Cursor c = readDb.rawQuery(ss, args);
        int cnt = 0;
        try
        {
            if (c.moveToFirst())
            {
                cnt = c.getCount();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cnt = 0;
        }
        finally
        {
            if (c != null)
                c.close();
        }
        
        return cnt;
    }
    
    /**
     * Counts rows that are unread and not marked Del in the two categories OneInviteMeToHim and
     * OneJoinToMyGroup. count(*) produces exactly one row, so the value is read from the first
     * row. Errors and a missing database give 0.
     */
    @Override
    public int getUnreadCount()
    {
        if (readDb == null)
        {
            return 0;
        }
        
        String sql =
                "SELECT count(*) as UNREAD_COUNT FROM TB_MESSAGE WHERE READ_STATUS = ? " +
                        "and SEND_STATUS<> ? and (CATEGORY = ? or CATEGORY = ?)";
        String[] args =
                {String.valueOf(MessageVo.READSTATUS.UnRead.getValue()), String.valueOf(MessageVo.SENDSTATUS.Del.getValue()), String.valueOf(MessageVo.CATEGORY.OneInviteMeToHim.getValue()),
                        String.valueOf(MessageVo.CATEGORY.OneJoinToMyGroup.getValue())};
        Cursor c = readDb.rawQuery(sql, args);
        int unreadCount = 0;
        try
        {
            if (c != null && c.moveToFirst())
            {
                unreadCount = c.getInt(c.getColumnIndexOrThrow("UNREAD_COUNT"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            unreadCount = 0;
        }
        finally
        {
            if (c != null)
                c.close();
        }
        
        return unreadCount;
    }
    
    /**
     * Marks every row of the category as Read with one inline UPDATE, whatever its send status.
     * Nothing is returned and no row count is checked.
     */
    @Override
    public void clearAllOfConversation(int category)
    {
        if (writeDb == null)
        {
            return;
        }
        
        String sql =
                "UPDATE TB_MESSAGE SET READ_STATUS = " + MessageVo.READSTATUS.Read.getValue() + " WHERE CATEGORY = " + category;
        writeDb.execSQL(sql);
        
    }
    
    /**
     * Maps each row to a MessageVo by column name. getColumnIndexOrThrow fails if a column is
     * missing. Any exception, a null cursor included, throws away the rows read so far and yields
     * an empty list, so this never returns null. The column mapping must stay in step with
     * cursorToMessage and buildContentValues.
     */
    private List<MessageVo> cursorToMessages(Cursor c)
    {
        List<MessageVo> l = null;
        try
        {
            l = new ArrayList<MessageVo>();
            while (c.moveToNext())
            {
                MessageVo vo = new MessageVo();
                
                int columnIndex = -1;
                
                columnIndex = c.getColumnIndexOrThrow("ID");
                vo.setId(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("FROM_ID");
                vo.setFromId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("FROM_DOMAIN");
                vo.setFromDomain(MessageVo.DOMAIN.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("TO_ID");
                vo.setToId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("TO_DOMAIN");
                vo.setToDomain(MessageVo.DOMAIN.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("SUBJECT_ID");
                vo.setSubjectId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("SUBJECT_DOMAIN");
                vo.setSubjectDomain(MessageVo.DOMAIN.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("CATEGORY");
                vo.setCategory(MessageVo.CATEGORY.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("CONTENT_BY");
                vo.setContentBy(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("CONTENT");
                vo.setContent(c.getString(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("CONTENT_TYPE");
                vo.setContentType(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("CREATE_TIME");
                vo.setCreateTime(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("SERVER_MSG_ID");
                vo.setServerMsgId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("SEND_STATUS");
                vo.setSendStatus(MessageVo.SENDSTATUS.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("READ_STATUS");
                vo.setReadStatus(MessageVo.READSTATUS.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("BRIEF_TEXT");
                vo.setBriefText(c.getString(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("SUB_SN");
                vo.setSubSn(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("VOICE_PLAY_STATUS");
                vo.setVoicePlayStatus(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("PROPERTY");
                vo.setProperty(MessageVo.PROPERTY.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("OPERATOR_ID");
                vo.setOperatorId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("OPERATOR_TIME");
                vo.setOperatorTime(c.getLong(columnIndex));
                
                l.add(vo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            l = new ArrayList<MessageVo>();
        }
        finally
        {
            if (c != null)
                c.close();
        }
        return l;
    }
    
    /**
     * Collects the CONTENT column of every row. An error or a null cursor gives an empty list, and
     * the cursor is always closed.
     */
    private List<String> cursorToContents(Cursor c)
    {
        List<String> contents = new ArrayList<>();
        try
        {
            while (c.moveToNext())
            {
                int columnIndex = -1;
                columnIndex = c.getColumnIndexOrThrow("CONTENT");
                String content = c.getString(columnIndex);
                contents.add(content);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            contents = new ArrayList<String>();
        }
        finally
        {
            if (c != null)
                c.close();
        }
        return contents;
    }
    
    /**
     * Reads only the first row of the cursor. The result is null for a null or empty cursor, or
     * when any column read fails. Its field-by-field mapping copies cursorToMessages, so a schema
     * change must be made in both.
     */
    private MessageVo cursorToMessage(Cursor c)
    {
        MessageVo vo = null;
        try
        {
            if (c != null && c.moveToFirst())
            {
                vo = new MessageVo();
                
                int columnIndex = -1;
                columnIndex = c.getColumnIndexOrThrow("ID");
                vo.setId(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("FROM_ID");
                vo.setFromId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("FROM_DOMAIN");
                vo.setFromDomain(MessageVo.DOMAIN.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("TO_ID");
                vo.setToId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("TO_DOMAIN");
                vo.setToDomain(MessageVo.DOMAIN.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("SUBJECT_ID");
                vo.setSubjectId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("SUBJECT_DOMAIN");
                vo.setSubjectDomain(MessageVo.DOMAIN.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("CATEGORY");
                vo.setCategory(MessageVo.CATEGORY.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("CONTENT_BY");
                vo.setContentBy(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("CONTENT");
                vo.setContent(c.getString(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("CONTENT_TYPE");
                vo.setContentType(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("CREATE_TIME");
                vo.setCreateTime(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("SERVER_MSG_ID");
                vo.setServerMsgId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("SEND_STATUS");
                vo.setSendStatus(MessageVo.SENDSTATUS.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("READ_STATUS");
                vo.setReadStatus(MessageVo.READSTATUS.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("BRIEF_TEXT");
                vo.setBriefText(c.getString(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("SUB_SN");
                vo.setSubSn(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("VOICE_PLAY_STATUS");
                vo.setVoicePlayStatus(c.getInt(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("PROPERTY");
                vo.setProperty(MessageVo.PROPERTY.fromValue(c.getInt(columnIndex)));
                
                columnIndex = c.getColumnIndexOrThrow("OPERATOR_ID");
                vo.setOperatorId(c.getLong(columnIndex));
                
                columnIndex = c.getColumnIndexOrThrow("OPERATOR_TIME");
                vo.setOperatorTime(c.getLong(columnIndex));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            vo = null;
        }
        finally
        {
            if (c != null)
                c.close();
        }
        
        return vo;
    }
    
    /**
     * Turns a MessageVo into column values for insert and update. ID is never written, so updates
     * never change a row's local ID. Domain, category, send and read status are added only when
     * non-null, and brief text only when non-empty, so an update leaves those columns as they are.
     * PROPERTY always gets a value, and a null property is written as Normal, which resets a
     * recalled row on update.
     */
    private ContentValues buildContentValues(MessageVo vo)
    {
        if (vo == null)
        {
            return null;
        }
        
        ContentValues cv = new ContentValues();
        cv.put("FROM_ID", vo.getFromId());
        if (vo.getFromDomain() != null)
        {
            cv.put("FROM_DOMAIN", vo.getFromDomain().getValue());
        }
        cv.put("TO_ID", vo.getToId());
        if (vo.getToDomain() != null)
        {
            cv.put("TO_DOMAIN", vo.getToDomain().getValue());
        }
        cv.put("SUBJECT_ID", vo.getSubjectId());
        if (vo.getSubjectDomain() != null)
        {
            cv.put("SUBJECT_DOMAIN", vo.getSubjectDomain().getValue());
        }
        if (vo.getCategory() != null)
        {
            cv.put("CATEGORY", vo.getCategory().getValue());
        }
        cv.put("CONTENT", vo.getContent());
        cv.put("CONTENT_TYPE", vo.getContentType());
        cv.put("CREATE_TIME", vo.getCreateTime());
        cv.put("SERVER_MSG_ID", vo.getServerMsgId());
        cv.put("CONTENT_BY", vo.getContentBy());
        if (vo.getSendStatus() != null)
        {
            cv.put("SEND_STATUS", vo.getSendStatus().getValue());
        }
        if (vo.getReadStatus() != null)
        {
            cv.put("READ_STATUS", vo.getReadStatus().getValue());
        }
        if (!TextUtils.isEmpty(vo.getBriefText()))
        {
            cv.put("BRIEF_TEXT", vo.getBriefText());
        }
        cv.put("SUB_SN", vo.getSubSn());
        cv.put("VOICE_PLAY_STATUS", vo.getVoicePlayStatus());
        
        cv.put("OPERATOR_ID", vo.getOperatorId());
        cv.put("OPERATOR_TIME", vo.getOperatorTime());
        
        if (vo.getProperty() == null)
        {
            cv.put("PROPERTY", MessageVo.PROPERTY.Normal.getValue());
        }
        else
        {
            cv.put("PROPERTY", vo.getProperty().getValue());
        }
        
        return cv;
    }
    
    /**
     * For each non-null user id, asks getMinSeq for the largest server id among read, non-deleted
     * one-to-one chat messages. Only positive results are stored, under a key built by buildKey.
     * An exception stops the loop, and the map built so far is returned. The result is null
     * without a read handle or when the list is null.
     */
    @Override
    public Map<String, Long> getConversationIds(List<Integer> userIdList)
    {
        if (readDb == null || userIdList == null)
        {
            return null;
        }
        Map<String, Long> map = new HashMap<String, Long>();
        
        try
        {
            readDb.beginTransaction();

            for (Integer userId : userIdList)
            {
                if (userId == null)
                {
                    continue;
                }
                int category = MessageVo.CATEGORY.Chat.getValue();
                int domain = MessageVo.DOMAIN.User.getValue();
                
                // getMinSeq is called with Read status, so conversations whose messages are all
                // unread or deleted produce no entry.
                long id =
                        getMinSeq(category, domain, userId, MessageVo.READSTATUS.Read.getValue());
                
                if (id > 0)
                {
                    String key = buildKey(category, domain, userId);
                    map.put(key, id);
                }
                
            }
            readDb.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            readDb.endTransaction();
        }
        
        return map;
    }
    
    /**
     * 获取会话中的最大id
     */
    @Override
    public long getMaxSeq(int category, int domain, long subjectId)
    {
        // Returns MAX(SERVER_MSG_ID) over the conversation's rows that are not marked Del. A read
        // error gives 0 and a missing read handle gives -1.
        if (readDb == null)
        {
            return -1;
        }
        long maxId = 0;
        String sql =
                "SELECT MAX(SERVER_MSG_ID) FROM TB_MESSAGE WHERE " +
                        " CATEGORY = ? " +
                        " AND SUBJECT_DOMAIN =? " +
                        "AND SUBJECT_ID =? " +
                        "AND SEND_STATUS<> ?";
        
        String[] args =
                {String.valueOf(category), String.valueOf(domain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Del.getValue())};
        Cursor c = readDb.rawQuery(sql, args);
        try
        {
            if (c.moveToFirst())
            {
                maxId = c.getLong(0);
            }

        }
        catch (Exception e)

        {
            e.printStackTrace();
            maxId = 0;
        }
        finally

        {
            if (c != null)
                c.close();
        }

        return maxId;
    }
    
    /**
     * Selects MAX(SERVER_MSG_ID) over the conversation's non-deleted rows that have the given
     * READ_STATUS, so the result is the highest matching server id. A read error gives 0 and a
     * missing read handle gives -1.
     */
    @Override
    public long getMinSeq(int category, int domain, long subjectId, int readStatus)
    {
        if (readDb == null)
        {
            return -1;
        }
        long minId = 0;
        String sql =
                "SELECT MAX(SERVER_MSG_ID) FROM TB_MESSAGE WHERE " +
                        " CATEGORY = ? " +
                        " AND SUBJECT_DOMAIN =? " +
                        "AND SUBJECT_ID =? " +
                        "AND SEND_STATUS<> ? " +
                        "AND READ_STATUS = ?";
        
        String[] args =
                {String.valueOf(category), String.valueOf(domain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Del.getValue()), String.valueOf(readStatus)};
        Cursor c = readDb.rawQuery(sql, args);
        try
        {
            if (c.moveToFirst())
            {
                minId = c.getLong(0);
            }

        }
        catch (Exception e)

        {
            e.printStackTrace();
            minId = 0;
        }
        finally

        {
            if (c != null)
                c.close();
        }
        
        return minId;
        
    }
    
    /**
     * Returns MAX(CREATE_TIME) among non-deleted rows of the conversation with SUB_SN 0 and the
     * given read status, so only the first part of each message counts. The value is a create
     * time, not a server id.
     */
    @Override
    public long getSeqCursor(int category, int domain, long subjectId, int readStatus)
    {
        if (readDb == null)
        {
            return -1;
        }
        long seq = 0;
        String sql =
                "SELECT MAX(CREATE_TIME) FROM TB_MESSAGE WHERE " +
                        " CATEGORY = ? " +
                        " AND SUBJECT_DOMAIN =? " +
                        "AND SUBJECT_ID =? " +
                        "AND SUB_SN = 0 " +
                        "AND SEND_STATUS<> ? " +
                        "AND READ_STATUS = ?";
        
        String[] args =
                {String.valueOf(category), String.valueOf(domain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Del.getValue()), String.valueOf(readStatus)};
        Cursor c = readDb.rawQuery(sql, args);
        try
        {
            if (c.moveToFirst())
            {
                seq = c.getLong(0);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            seq = 0;
        }
        finally
        {
            if (c != null)
                c.close();
        }
        
        return seq;
    }
    
    /**
     * The counterpart of getSeqCursor, using MIN(CREATE_TIME) under the same filter, so the
     * earliest matching first-part message decides the result.
     */
    @Override
    public long getFirstSeq(int category, int domain, long subjectId, int readStatus)
    {
        if (readDb == null)
        {
            return -1;
        }
        long maxId = 0;
        String sql =
                "SELECT MIN(CREATE_TIME) FROM TB_MESSAGE WHERE " +
                        " CATEGORY = ? " +
                        " AND SUBJECT_DOMAIN =? " +
                        "AND SUBJECT_ID =? " +
                        "AND SUB_SN = 0 " +
                        "AND SEND_STATUS<> ? " +
                        "AND READ_STATUS = ?";
        
        String[] args =
                {String.valueOf(category), String.valueOf(domain), String.valueOf(subjectId),
                        String.valueOf(MessageVo.SENDSTATUS.Del.getValue()), String.valueOf(readStatus)};
        Cursor c = readDb.rawQuery(sql, args);
        try
        {
            if (c.moveToFirst())
            {
                maxId = c.getLong(0);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            maxId = 0;
        }
        finally
        {
            if (c != null)
                c.close();
        }
        
        return maxId;
    }
    
    /**
     * Gives every non-null user id an entry. The value is the newest create time among read
     * first-part messages. If that is not positive, it is the oldest create time among unread
     * ones, and if that is also not positive, it is 0. For example, read times 500 and 700 give
     * 700. No read rows and unread times 800 and 900 give 800.
     */
    @Override
    public Map<String, Long> getLastMessageIds(List<Long> userIdList, int domain, int category)
    {
        if (readDb == null || userIdList == null)
        {
            return null;
        }
        Map<String, Long> map = new HashMap<String, Long>();
        try
        {
            readDb.beginTransaction();
            
            for (Long userId : userIdList)
            {
                if (userId == null)
                {
                    continue;
                }
                long id = getSeqCursor(category, domain, userId, MessageVo.READSTATUS.Read.getValue());
                
                if (id <= 0)
                {
                    id = getFirstSeq(category, domain, userId, MessageVo.READSTATUS.UnRead.getValue());
                }
                
                if (id <= 0)
                    id = 0;
                String key = buildKey(category, domain, userId);
                map.put(key, id);
            }
            readDb.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            readDb.endTransaction();
        }
        
        return map;
    }
    
    /**
     * Joins category, domain and user id with underscores, so category 3, domain 1 and user 42
     * give "3_1_42". Callers must build lookup keys the same way.
     */
    private String buildKey(int category, int domain, long userId)
    {
        return String.valueOf(category) + "_" + String.valueOf(domain) + "_" + String.valueOf(userId);
    }
    
    /**
     * Returns one entry per subject id found, with the entries keyed by that subject id narrowed
     * to int. The id list is written straight into the IN clause, so it must be non-null: the join
     * loop runs before the try block. A read error returns whatever entries were gathered so far.
     */
    @Override
    public Map<Integer, MessageVo> getMessagesByIds(int category, int domain, List<Integer> userIdList)
    {
        if (readDb == null)
        {
            return null;
        }
        Map<Integer, MessageVo> map = new HashMap<Integer, MessageVo>();
        
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < userIdList.size(); i++)
        {
            builder.append(userIdList.get(i));
            if (i != userIdList.size() - 1)
            {
                builder.append(",");
            }
        }
        
        // GROUP BY SUBJECT_ID gives one row per subject. The max server id and the max ID are
        // aggregates, while CONTENT and CONTENT_TYPE are plain columns whose source row SQLite
        // picks within each group. SEND_STATUS is not filtered, so deleted rows take part.
        String sql =
                "SELECT SUBJECT_ID,MAX(SERVER_MSG_ID),CONTENT, CONTENT_TYPE ,MAX(ID) FROM TB_MESSAGE" +
                        " WHERE " +
                        " CATEGORY = ? " +
                        " AND SUBJECT_DOMAIN =? " +
                        "AND SUBJECT_ID in (" + builder.toString() + ")" +
                        "GROUP BY " + "SUBJECT_ID";
        
        String[] args = {String.valueOf(category), String.valueOf(domain)};
        Cursor c = readDb.rawQuery(sql, args);
        try
        {
            while (c.moveToNext())
            {
                MessageVo vo = new MessageVo();
                // Columns are read by position, so this order must match the select list: subject
                // id, max server id, content, content type, max ID.
                long subjectId = c.getLong(0);
                long serverMsgId = c.getLong(1);
                String content = c.getString(2);
                int contentType = c.getInt(3);
                int messageId = c.getInt(4);

                vo.setSubjectId(subjectId);
                vo.setServerMsgId(serverMsgId);
                vo.setContent(content);
                vo.setContentType(contentType);
                vo.setId(messageId);
                map.put((int)subjectId, vo);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
                c.close();
        }
        
        return map;
    }
    
    /**
     * Runs updateMessage for every message in one transaction, so messages whose key has no row
     * are not inserted. A null category or subject domain throws, and the transaction then ends
     * without being marked successful, which rolls back every update in the batch.
     */
    @Override
    public void replaceMessages(List<MessageVo> messageVos)
    {
        if (writeDb == null || messageVos == null)
        {
            return;
        }
        try
        {
            writeDb.beginTransaction();

            for (MessageVo messageVo : messageVos)
            {
                
                this.updateMessage(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(), messageVo.getSubjectId(),
                        messageVo.getServerMsgId(), messageVo.getSubSn(), messageVo);
            }
            
            writeDb.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            writeDb.endTransaction();
        }
    }
    
    /**
     * For each message, inserts it when its composite key is new; otherwise it updates the
     * existing row and reads it back, so the returned object carries the stored ID. The list keeps
     * input order and may hold null where insertMessage failed. Any exception rolls back the whole
     * batch and returns null.
     */
    @Override
    public List<MessageVo> insertMessages(List<MessageVo> messageVos)
    {
        List<MessageVo> list = null;
        
        if (writeDb == null || messageVos == null)
        {
            return list;
        }
        try
        {
            writeDb.beginTransaction();
            list = new ArrayList<MessageVo>();

            for (MessageVo messageVo : messageVos)
            {

                MessageVo savedMessageVo = null;
                if (findMessage(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(), messageVo.getSubjectId(),
                        messageVo.getServerMsgId(), messageVo.getSubSn()) == null)
                {
                    savedMessageVo = this.insertMessage(messageVo);
                }
                else
                {
                    updateMessage(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(), messageVo.getSubjectId(),
                            messageVo.getServerMsgId(), messageVo.getSubSn(), messageVo);
                    // 取新插入的数据库
                    savedMessageVo = findMessage(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(),
                            messageVo.getSubjectId(), messageVo.getServerMsgId(), messageVo.getSubSn());
                }
                
                list.add(savedMessageVo);
            }

            writeDb.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            list = null;
        }
        finally
        {
            writeDb.endTransaction();
        }
        return list;
    }
    
    /**
     * 修改发送状态
     */
    @Override
    public void updateSendStatus(MessageVo.SENDSTATUS status, int id)
    {
        // Sets SEND_STATUS on one row by local ID with inline SQL. status must be non-null, and
        // nothing reports whether a row matched.
        if (writeDb == null)
        {
            return;
        }
        String sql = "UPDATE TB_MESSAGE SET SEND_STATUS = " + status.getValue() + " WHERE ID = " + id;
        writeDb.execSQL(sql);
    }
    
    @Override
    public void updateReadStatus(int category, int domain, long subjectId, MessageVo.READSTATUS readStatus)
    {
        if (writeDb == null)
        {
            return;
        }
        // Sets READ_STATUS on every row of the conversation, deleted ones included, with values
        // written straight into the SQL.
        String sql =
                "UPDATE TB_MESSAGE SET READ_STATUS = "
                        + readStatus.getValue() + " WHERE CATEGORY"
                        + " = " + category + " AND  SUBJECT_DOMAIN = " + domain
                        + " AND SUBJECT_ID = " + subjectId;
        writeDb.execSQL(sql);
        
    }
    
    /**
     * 只保留最新的 keepCount 条消息
     */
    @Override
    public void updateMessageStatus(int category, int domain, long subjectId, int keepCount)
    {
        // The offset form LIMIT ?,-1 skips the keepCount newest rows by CREATE_TIME and selects
        // every row after them. With keepCount 20, the twenty newest rows stay and all older ones
        // are physically deleted. The guard checks the read handle, and the statement is executed
        // through it.
        if (readDb == null)
        {
            return;
        }
        
        String deleteSQL =
                "DELETE FROM TB_MESSAGE WHERE ID IN " + "(SELECT ID FROM "
                        + "TB_MESSAGE \n"
                        + "WHERE CATEGORY = ? AND SUBJECT_DOMAIN = ? AND SUBJECT_ID = ?\n"
                        + "ORDER BY CREATE_TIME DESC \nLIMIT ?,-1);";
        String[] args =
                {String.valueOf(category), String.valueOf(domain), String.valueOf(subjectId), String.valueOf(keepCount)};
        readDb.execSQL(deleteSQL, args);
        
    }
    
    /**
     * Physically deletes every row whose subject id is in ids for the given category and domain.
     * For example, ids [5, 9] give the clause SUBJECT_ID in (5,9). Null or empty input returns
     * false before touching the table, and otherwise the result is true when at least one row was
     * removed.
     */
    @Override
    public boolean removeMessages(int category, int domain, List<Long> ids)
    {
        if (writeDb == null)
        {
            return false;
        }
        if (ids == null || ids.size() == 0)
            return false;
        
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++)
        {
            builder.append(ids.get(i));
            if (i != ids.size() - 1)
            {
                builder.append(",");
            }
        }
        
        String whereClause =
                "CATEGORY = ? " + "and SUBJECT_DOMAIN = ? "
                        + "and SUBJECT_ID in (" + builder.toString() + ")";
        String[] whereArgs = {String.valueOf(category), String.valueOf(domain)};
        
        int deleteNo = writeDb.delete("TB_MESSAGE", whereClause, whereArgs);
        if (deleteNo > 0)
        {
            return true;
        }
        else
            return false;
    }
    
    /**
     * Calls insertMessage, an upsert, for each message in one transaction. Messages it could not
     * store are skipped, so the result can be shorter than the input and no longer lines up with
     * it index by index. Any exception rolls back the batch and returns null.
     */
    @Override
    public List<MessageVo> saveMessages(List<MessageVo> messages)
    {
        List<MessageVo> l = null;
        
        if (writeDb == null || messages == null)
            return l;
        
        try
        {
            l = new ArrayList<MessageVo>();
            writeDb.beginTransaction();
            MessageVo newMessage;
            
            for (MessageVo message : messages)
            {
                newMessage = insertMessage(message);
                if (newMessage == null)
                {
                    continue;
                }
                l.add(newMessage);
            }
            
            writeDb.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            l = null;
        }
        finally
        {
            writeDb.endTransaction();
        }
        return l;
    }
    
    /**
     * Physically removes the rows whose local IDs are listed, in a single DELETE with an inline IN
     * list. The result is false for null or empty input, or when no row matched.
     */
    @Override
    public boolean deleteMessages(List<MessageVo> messages)
    {
        if (writeDb == null)
        {
            return false;
        }
        if (messages == null || messages.size() == 0)
            return false;
        
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < messages.size(); i++)
        {
            builder.append(messages.get(i).getId());
            if (i != messages.size() - 1)
            {
                builder.append(",");
            }
        }
        
        String whereClause = "ID in " + "(" + builder.toString() + ")";
        int deleteNo = writeDb.delete("TB_MESSAGE", whereClause, null);
        if (deleteNo > 0)
        {
            return true;
        }
        else
            return false;
        
    }
    
    /**
     * Deletes the rows that match the full composite key and returns true when at least one was
     * removed. The bound arguments follow the same column order as keyCondition.
     */
    @Override
    public boolean hasMessage(long subjectId, int subjectDomain, int category, long seq, int subSn)
    {
        if (writeDb == null)
        {
            return false;
        }
        
        String sql =
                "SUBJECT_ID = ? and SUBJECT_DOMAIN = ? and "
                        + "CATEGORY = ? and SERVER_MSG_ID = ? "
                        + "and SUB_SN = ?";
        String[] args =
                {String.valueOf(subjectId), String.valueOf(subjectDomain),
                        String.valueOf(category), String.valueOf(seq), String.valueOf(subSn)};
        int deleteNo = writeDb.delete("TB_MESSAGE", sql, args);
        if (deleteNo > 0)
        {
            return true;
        }
        else
            return false;
    }
    
    /**
     * 将发送中的消息置为发送失败
     */
    @Override
    public void resetCache()
    {
        // The update covers every row in the table, across all conversations, in one statement.
        if (writeDb == null)
        {
            return;
        }
        String sql =
                "UPDATE TB_MESSAGE SET SEND_STATUS = " + MessageVo.SENDSTATUS.Err.getValue() + " WHERE "
                        + "SEND_STATUS = " + MessageVo.SENDSTATUS.Ing.getValue();
        writeDb.execSQL(sql);
    }
    
    /**
     * 将上传中的消息置为上传失败
     */
    @Override
    public void clearAll()
    {
        // The update covers every row in the table in one statement, whatever its category or
        // conversation.
        if (writeDb == null)
        {
            return;
        }
        String sql =
                "UPDATE TB_MESSAGE SET SEND_STATUS = " + MessageVo.SENDSTATUS.UploadFail.getValue() +
                        " WHERE SEND_STATUS = " + MessageVo.SENDSTATUS.Uploading.getValue();
        writeDb.execSQL(sql);
    }
    
    /**
     * Applies every recall in one transaction. User-domain recalls use the sender as operator, and
     * any other domain, null included, takes the group statement with the supplied operator id. An
     * exception stops the loop and rolls back every recall already applied in this call.
     */
    @Override
    public void applyRecalls(List<RecallInfo> listInfo)
    {
        if (writeDb == null || listInfo == null)
        {
            return;
        }
        
        try
        {
            writeDb.beginTransaction();

            String sql = null;
            String[] args = null;
            for (RecallInfo recallInfo : listInfo)
            {
                // Domains are compared by reference, which works for enum constants.
                if (recallInfo.getSubjectDomain() == MessageVo.DOMAIN.User)
                {
                    sql = RECALL_SQL_USER;
                    args =
                            new String[] {String.valueOf(recallInfo.getRecallTime()), String.valueOf(recallInfo.getSubjectId()),
                                    String.valueOf(recallInfo.getServerMsgId())};
                    writeDb.execSQL(sql, args);
                }
                else
                {
                    sql = RECALL_SQL_GROUP;
                    
                    args =
                            new String[] {String.valueOf(recallInfo.getRecallTime()), String.valueOf(recallInfo.getOperatorId()),
                                    String.valueOf(recallInfo.getSubjectId()), String.valueOf(recallInfo.getServerMsgId())};
                    writeDb.execSQL(sql, args);
                    
                }
            }
            
            writeDb.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            writeDb.endTransaction();
        }
    }
    
    /**
     * Sets PROPERTY to vo's property on successfully sent rows of one server message from vo's
     * sender domain. With sameSubSn true, only vo's SUB_SN, inlined as a number, is changed;
     * otherwise every part of that server message is. vo's property, category, subject domain and
     * from domain must be non-null.
     */
    @Override
    public void markMessage(MessageVo messageVo, boolean sameSubSn)
    {
        if (writeDb == null || messageVo == null)
        {
            return;
        }
        
        String sql = null;
        
        if (sameSubSn)
        {
            sql =
                    "UPDATE TB_MESSAGE SET PROPERTY"
                            + " = ? WHERE  CATEGORY = ? AND "
                            + "SUBJECT_DOMAIN = ? AND FROM_DOMAIN"
                            + " = ? AND SUBJECT_ID = ? AND SEND_STATUS = ? AND "
                            + "SERVER_MSG_ID = ? AND SUB_SN = " + messageVo.getSubSn();
            
        }
        else
        {
            sql =
                    "UPDATE TB_MESSAGE SET PROPERTY"
                            + " = ? WHERE  CATEGORY = ? AND "
                            + "SUBJECT_DOMAIN = ? AND FROM_DOMAIN"
                            + " = ? AND SUBJECT_ID = ? AND SEND_STATUS = ? AND "
                            + "SERVER_MSG_ID = ?";
            
        }
        
        // Both statement variants have seven placeholders in this order, so one argument array
        // serves either branch.
        String[] args =
                {String.valueOf(messageVo.getProperty().getValue()), String.valueOf(messageVo.getCategory().getValue()), String.valueOf(messageVo.getSubjectDomain().getValue()),
                        String.valueOf(messageVo.getFromDomain().getValue()), String.valueOf(messageVo.getSubjectId()),
                        String.valueOf(MessageVo.SENDSTATUS.Succ.getValue()), String.valueOf(messageVo.getServerMsgId())};
        
        writeDb.execSQL(sql, args);
        
    }
}
