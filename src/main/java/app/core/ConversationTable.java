/*
 * Holds the column names and SQL strings for the conversation table. The create statement builds
 * only the original columns. The ADD COLUMN, UPDATE and DELETE strings add later columns,
 * back-fill them and clear rows, and the caller runs them against an existing database. Several
 * back-fill UPDATEs read a column that an ADD COLUMN string creates, so the ADD must run first.
 * Three statements embed category or domain values taken from MessageVo enums when the class
 * loads.
 */
package app.core;

import com.quavivik.ralnotor.model.business.MessageVo;

/**
 * 会话数据库
 *
 */
public class ConversationTable {
    public final static String idColumn = "ID";
    public final static String categoryColumn = "CATEGORY";

    public final static String subjectDomainColumn = "SUBJECT_DOMAIN";
    public final static String subjectIdColumn = "SUBJECT_ID";
    public final static String updateTimeColumn = "UPDATE_TIME";
    /**
     * 是否免打扰
     */
    public final static String isForbidColumn = "IS_FORBID";
    /**
     * 排序的置顶值
     */
    public final static String topIndexColumn = "TOP_INDEX";
    /**
     * 最后一条消息的本地ID索引
     */
    public final static String lastLocalIdIndexColumn = "LAST_LOCAL_ID_INDEX";
    /**
     * 最后一条消息的服务器消息ID索引
     */
    public final static String lastMsgIdIndexColumn = "LAST_MSG_ID_INDEX";
    /**
     * 已读的最后一条消息ID索引
     */
    public final static String readMsgIdIndexColumn = "READ_MSG_ID_INDEX";
    /**
     * 会话状态，新增列默认为1
     */
    public final static String conversationStatusColumn = "conversation_status";

    public final static String tableName = "TB_CONVERSATION";
    /**
     * Only the ten original columns are created here. Every column declared further down exists
     * only after its matching ALTER string has been run, so a fresh database needs both this
     * statement and those ALTERs.
     */
    public final static String createTableSql = "create table if not exists " + tableName + " (" + idColumn + " integer primary key " + "autoincrement not null," + categoryColumn + " text," + subjectDomainColumn + " text," + subjectIdColumn + " text," + updateTimeColumn + " text," + isForbidColumn + " text," + topIndexColumn + " text," + lastLocalIdIndexColumn + " text," + lastMsgIdIndexColumn + " text," + readMsgIdIndexColumn + " text);";

    //表升级
    public final static String lastServerMsgIdColumn = "LAST_SERVER_MSG_ID";
    /**
     * 最后一条消息的服务器消息内容
     */
    public final static String contentColumn = "CONTENT";
    /**
     * These last-message column names match the strings used in MessageTable, so the same names
     * can be read from one table and written to the other.
     */
    public final static String contentTypeColumn = "CONTENT_TYPE";
    public final static String fromIdColumn = "FROM_ID";
    public final static String toIdColumn = "TO_ID";
    public final static String fromDomainColumn = "FROM_DOMAIN";
    public final static String toDomainColumn = "TO_DOMAIN";
    public final static String serverMsgIdColumn = "SERVER_MSG_ID";
    public final static String readStatusColumn = "READ_STATUS";
    public final static String createTimeColumn = "CREATE_TIME";
    /**
     * 简介文本
     */
    public final static String briefTextColumn = "BRIEF_TEXT";
    /**
     * 未读消息数量
     */
    public final static String unreadMsgNumberColumn = "UNREAD_MSG_NUMBER";
    /**
     * 消息发送状态
     */
    public final static String sendStatusColumn = "SEND_STATUS";
    /**
     * 是否含@消息
     */
    public final static String hasAtMsgColumn = "HAS_AT_MSG";
    /**
     * 更新方
     */
    public final static String contentByColumn = "CONTENT_BY";

    /**
     * Each ALTER adds exactly one column. An ADD COLUMN errors when the column is already there,
     * so each one must run at most once per database.
     */
    public final static String addContentSql = "ALTER TABLE " + tableName + " ADD COLUMN " + contentColumn + " varchar(4096);";
    /**
     * This has no WHERE clause, so every row gets 0. It needs the content-by column from
     * addContentBySql, so run that first.
     */
    public final static String updateContentByZeroSql = "UPDATE " + tableName + " SET " + contentByColumn + " = 0";
    public final static String addContentTypeSql = "ALTER TABLE " + tableName + " ADD COLUMN " + contentTypeColumn + " integer;";
    public final static String addFromIdColumnSql = "ALTER TABLE " + tableName + " ADD COLUMN " + fromIdColumn + " bigint;";
    public final static String addToIdSql = "ALTER TABLE " + tableName + " ADD COLUMN " + toIdColumn + " bigint;";
    public final static String addFromDomainColumnSql = "ALTER TABLE " + tableName + " ADD COLUMN " + fromDomainColumn + " integer;";
    public final static String addToDomainSql = "ALTER TABLE " + tableName + " ADD COLUMN " + toDomainColumn + " integer;";
    public final static String addServerMsgIdSql = "ALTER TABLE " + tableName + " ADD COLUMN " + serverMsgIdColumn + " bigint;";
    public final static String addLastServerMsgIdSql = "ALTER TABLE " + tableName + " ADD COLUMN " + lastServerMsgIdColumn + " integer;";
    public final static String addReadStatusSql = "ALTER TABLE " + tableName + " ADD COLUMN " + readStatusColumn + " integer;";
    public final static String addCreateTimeSql = "ALTER TABLE " + tableName + " ADD COLUMN " + createTimeColumn + " bigint;";
    public final static String addBriefTextSql = "ALTER TABLE " + tableName + " ADD COLUMN " + briefTextColumn + " text;";
    public final static String addUnreadMsgNumberSql = "ALTER TABLE " + tableName + " ADD COLUMN " + unreadMsgNumberColumn + " integer;";
    public final static String addSendStatusSql = "ALTER TABLE " + tableName + " ADD COLUMN " + sendStatusColumn + " integer;";
    public final static String addContentBySql = "ALTER TABLE " + tableName + " ADD COLUMN " + contentByColumn + " integer;";

    //新增索引机制
    public final static String createIndexSql = "create index if not exists INDEX_" + tableName + " on " + tableName + "(" + subjectIdColumn + "," + categoryColumn + ");";

    /**
     * 置顶标示字段
     */
    public static final String topFlagColumn = "TOP_FLAG";
    /**
     * 置顶操作时间
     */
    public static final String operateTimeColumn = "OPERATE_TIME";
    /**
     * Its values come from MessageVo.SUBSN; updateSubSnSql writes one of them.
     */
    public static final String subSnColumn = "SUB_SN";
    /**
     * 是否是新加入
     */
    public static final String isNewColumn = "IS_NEW";
    /**
     * 删除讨论组类型的会话
     */
    public static final String deleteDiscussChatSql = "DELETE FROM " + tableName + " WHERE " + categoryColumn + " = " + MessageVo.CATEGORY.DiscussChat.getValue() + ";";
    /**
     * 删除全部会话
     */
    public static final String deleteAllSql = "DELETE FROM " + tableName + ";";
    /**
     * Rows that exist when the column is added receive the DEFAULT of 0 rather than NULL.
     */
    public static final String addTopFlagSql = "ALTER TABLE " + tableName + " ADD COLUMN " + topFlagColumn + " integer DEFAULT 0;";
    public static final String addOperateTimeSql = "ALTER TABLE " + tableName + " ADD COLUMN " + operateTimeColumn + " bigint DEFAULT 0;";
    public static final String addHasAtMsgSql = "ALTER TABLE " + tableName + " ADD COLUMN " + hasAtMsgColumn + " integer;";
    /**
     * Copies each row's update time into operate time for every row. Run it after
     * addOperateTimeSql so that existing conversations get a real time instead of the default 0.
     */
    public static final String initOperateTimeSql = "UPDATE " + tableName + " SET " + operateTimeColumn + " = " + updateTimeColumn + ";";
    /**
     * Removes every row whose subject domain, subject id and category triple appears more than
     * once. It does not keep one copy. For example, three rows for the same triple lose all three,
     * while a triple with a single row is left untouched.
     */
    public static final String deleteDuplicateConversationsSql = "delete from " + tableName + " " +
            "WHERE ID in (select ID from " + tableName + " as t1 " +
            "join (select " + subjectDomainColumn + ", " + subjectIdColumn + ", " + categoryColumn + " from " + tableName + " " +
            "group by " + subjectDomainColumn + ", " + subjectIdColumn + ", " + categoryColumn + " " +
            "having count(*) > 1) as t2 " +
            "on t1." + subjectDomainColumn + "=t2." + subjectDomainColumn + " " +
            "and t1." + subjectIdColumn + "=t2." + subjectIdColumn + " " +
            "and t1." + categoryColumn + "=t2." + categoryColumn + ");";
    /**
     * As with the other DEFAULT columns, rows present at ALTER time get 0.
     */
    public static final String addSubSnSql = "ALTER TABLE " + tableName + " ADD COLUMN " + subSnColumn + " integer DEFAULT 0;";
    /**
     * Sets sub-sn to the TRANSMIT value on every row. Run it after addSubSnSql, or the column does
     * not exist.
     */
    public static final String updateSubSnSql = "UPDATE " + tableName + " SET " + subSnColumn + " = " + MessageVo.SUBSN.TRANSMIT.getValue() + ";";
    public static final String addIsNewSql = "ALTER TABLE " + tableName + " ADD COLUMN " + isNewColumn + " integer;";
    /**
     * The table name is written out here rather than taken from tableName; the two strings are the
     * same. DEFAULT 1 gives every existing row status 1.
     */
    public static final String addConversationStatusSql = "ALTER TABLE TB_CONVERSATION ADD COLUMN " + conversationStatusColumn + " integer DEFAULT 1;";
    /**
     * Marks content-by as 1 only for group-domain conversations. Run after updateContentByZeroSql,
     * this leaves group rows at 1 and all others at 0.
     */
    public static final String updateGroupContentBySql = "UPDATE " + tableName + " SET " + contentByColumn + " = 1 WHERE " + subjectDomainColumn + " = " + MessageVo.DOMAIN.Group.getValue() + ";";
}
