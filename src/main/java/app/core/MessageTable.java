/*
 * Holds the column names and SQL strings for the message table. The create statement builds the
 * base columns with numeric types. The ALTER and UPDATE strings add later columns and rewrite id
 * and domain fields for existing rows by category and subject domain, using MessageVo enum values.
 * An UPDATE that reads a column added by ALTER must run after that ALTER.
 */
package app.core;

import com.quavivik.ralnotor.model.business.MessageVo;

/**
 * 消息数据库
 *
 */
public class MessageTable {
    public final static String idColumn = "ID";

    public final static String fromIdColumn = "FROM_ID";
    public final static String fromDomainColumn = "FROM_DOMAIN";
    public final static String toIdColumn = "TO_ID";
    public final static String toDomainColumn = "TO_DOMAIN";
    public final static String subjectIdColumn = "SUBJECT_ID";
    public final static String subjectDomainColumn = "SUBJECT_DOMAIN";
    public final static String categoryColumn = "CATEGORY";
    public final static String contentColumn = "CONTENT";
    public final static String contentTypeColumn = "CONTENT_TYPE";
    public final static String createTimeColumn = "CREATE_TIME";
    public final static String serverMsgIdColumn = "SERVER_MSG_ID";
    public final static String sendStatusColumn = "SEND_STATUS";
    public final static String readStatusColumn = "READ_STATUS";
    public final static String briefTextColumn = "BRIEF_TEXT";

    public final static String contentByColumn = "CONTENT_BY";
    public final static String propertyColumn = "PROPERTY";

    /**
     * 操作时间
     */
    public static final String operatorTimeColumn = "OPERATOR_TIME";
    /**
     * 操作人
     */
    public static final String operatorIdColumn = "OPERATOR_ID";
    public static final String subSnColumn = "SUB_SN";
    /**
     * 语音的播放状态
     */
    public static final String voicePlayStatusColumn = "VOICE_PLAY_STATUS";

    public final static String tableName = "TB_MESSAGE";
    /**
     * The index columns are subject id, subject domain and category, in that order. Queries that
     * filter on those leading columns can use it.
     */
    public final static String createIndexSql = "create index if not exists INDEX_" + tableName + " on " + tableName + "(" + subjectIdColumn + "," + subjectDomainColumn + "," + categoryColumn + ");";
    /**
     * This second index starts with subject id, subject domain and server message id, followed by
     * more columns. It suits queries that fix a subject and then narrow or order by server message
     * id.
     */
    public final static String createGroupLiveIndexSql = "create index if not exists INDEX_GROUP_LIVE_MSG on " + tableName + "(" + subjectIdColumn + ","
            + subjectDomainColumn + "," + serverMsgIdColumn + "," + subjectIdColumn + ","
            + categoryColumn + ");";

    /**
     * The table is created with only these fourteen columns. The columns declared above that are
     * not listed here are added by the ALTER strings below.
     */
    public final static String createTableSql = "create table if not exists " + tableName + " (" +
            idColumn + " integer primary key " + "autoincrement not null," +
            fromIdColumn + " bigint," + fromDomainColumn + " integer," +
            toIdColumn + " bigint," + toDomainColumn + " integer," +
            subjectIdColumn + " bigint," + subjectDomainColumn + " integer," +
            categoryColumn + " integer," + contentColumn + " varchar(4096)," +
            contentTypeColumn + " integer," + createTimeColumn + " bigint," +
            serverMsgIdColumn + " bigint," + sendStatusColumn + " integer," +
            readStatusColumn + " integer," + briefTextColumn + " text" +
            ");";
    /**
     * Must run before updateContentByZeroSql and updateGroupContentBySql, which write this column.
     */
    public final static String addContentBySql = "ALTER TABLE " + tableName + " ADD COLUMN " + contentByColumn + " integer;";
    /**
     * With no WHERE clause, every message gets content-by 0.
     */
    public final static String updateContentByZeroSql = "UPDATE " + tableName + " SET " + contentByColumn + " = 0";
    /**
     * Existing rows get the PROPERTY.Normal value as their default.
     */
    public static final String addPropertySql = "ALTER TABLE " + tableName + " ADD COLUMN " + propertyColumn + " integer DEFAULT " + MessageVo.PROPERTY.Normal.getValue() + ";";
    public static final String addOperatorTimeSql = "ALTER TABLE " + tableName + " ADD COLUMN " + operatorTimeColumn + " bigint DEFAULT 0;";
    public static final String addOperatorIdSql = "ALTER TABLE " + tableName + " ADD COLUMN " + operatorIdColumn + " bigint DEFAULT 0;";
    /**
     * Removes every message whose category is DiscussChat.
     */
    public static final String deleteDiscussChatSql = "DELETE FROM " + tableName + " WHERE " + categoryColumn + " = " + MessageVo.CATEGORY.DiscussChat.getValue() + ";";
    public static final String deleteAllSql = "DELETE FROM " + tableName + ";";
    public static final String addSubSnSql = "ALTER TABLE " + tableName + " ADD COLUMN " + subSnColumn + " integer default 0;";
    public static final String addVoicePlayStatusSql = "ALTER TABLE " + tableName + " ADD COLUMN " + voicePlayStatusColumn + " integer default 0;";
    /**
     * Despite its name, this targets DiscussChat messages in the Discuss domain. It sets the to id
     * to the subject id and the from domain to User.
     */
    public static final String updateGroupFromDomainSql = "UPDATE " + tableName + " SET " + toIdColumn + " = " + subjectIdColumn + " , " + fromDomainColumn + " = " + MessageVo.DOMAIN.User.getValue() + " WHERE " + categoryColumn + " = " + MessageVo.CATEGORY.DiscussChat.getValue() + " AND " + subjectDomainColumn + " = " + MessageVo.DOMAIN.Discuss.getValue();
    /**
     * Despite its name, this targets GroupChat messages in the Group domain and skips rows whose
     * from domain is System. For the rest, it sets the to id to the subject id and the from domain
     * to User.
     */
    public static final String updateDiscussToIdSql = "UPDATE " + tableName + " SET " + toIdColumn + " = " + subjectIdColumn + " , " + fromDomainColumn + " = " + MessageVo.DOMAIN.User.getValue() + " WHERE " + categoryColumn + " = " + MessageVo.CATEGORY.GroupChat.getValue() + " AND " + subjectDomainColumn + " = " + MessageVo.DOMAIN.Group.getValue() + " AND " + fromDomainColumn + " != " + MessageVo.DOMAIN.System.getValue();
    /**
     * Touches the same DiscussChat/Discuss rows as updateGroupFromDomainSql but changes only the
     * from domain, leaving the to id as it is.
     */
    public static final String updateDiscussFromDomainSql = "UPDATE " + tableName + " SET " + fromDomainColumn + " = " + MessageVo.DOMAIN.User.getValue() + " WHERE " + categoryColumn + " = " + MessageVo.CATEGORY.DiscussChat.getValue() + " AND " + subjectDomainColumn + " = " + MessageVo.DOMAIN.Discuss.getValue();
    /**
     * Despite its name, this changes only the from domain (to User) for GroupChat rows in the
     * Group domain. It never writes the to id.
     */
    public static final String updateGroupChatToIdSql = "UPDATE " + tableName + " SET " + fromDomainColumn + " = " + MessageVo.DOMAIN.User.getValue() + " WHERE " + categoryColumn + " = " + MessageVo.CATEGORY.GroupChat.getValue() + " AND " + subjectDomainColumn + " = " + MessageVo.DOMAIN.Group.getValue() + "";
    /**
     * This is the same string object as updateGroupChatToIdSql, so running both repeats the same
     * update.
     */
    public static final String updateGroupFromDomainAliasSql = updateGroupChatToIdSql;
    /**
     * In one UPDATE, every right-hand side reads the row's old values. For example, a Room row
     * with to id 5, subject domain Room and subject id 9 ends with from id 5, to domain Room and
     * to id 9.
     */
    public static final String updateRoomSql = "UPDATE " + tableName + " SET " + fromDomainColumn + " = " + MessageVo.DOMAIN.User.getValue() + " , " + fromIdColumn + " = " + toIdColumn + " , " + toDomainColumn + " = " + subjectDomainColumn + " , " + toIdColumn + " = " + subjectIdColumn + " WHERE " + categoryColumn + " = " + MessageVo.CATEGORY.Room.getValue() + " AND " + subjectDomainColumn + " = " + MessageVo.DOMAIN.Room.getValue() + "";
    /**
     * Only Chat messages in the User domain whose from id is exactly 1 get their to id set to the
     * subject id.
     */
    public static final String updateChatToIdSql = "UPDATE " + tableName + " SET " + toIdColumn + " = " + subjectIdColumn + " WHERE " + categoryColumn + " = " + MessageVo.CATEGORY.Chat.getValue() + " AND " + subjectDomainColumn + " = " + MessageVo.DOMAIN.User.getValue() + " AND " + fromIdColumn + " = 1";
    /**
     * Sets content-by to 1 for every message whose subject domain is Group.
     */
    public static final String updateGroupContentBySql = "UPDATE " + tableName + " SET " + contentByColumn + " = 1 WHERE " + subjectDomainColumn + " = " + MessageVo.DOMAIN.Group.getValue() + "";
}
