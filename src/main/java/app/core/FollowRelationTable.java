/*
 * Holds the SQL for a follow-relation table keyed by user id, with a text state and a numeric
 * relation time.
 */
package app.core;

/**
 * Follow 用户关注表
 *
 */
public class FollowRelationTable {
    public final static String userIdColumn = "USER_ID";
    public final static String relationStateColumn = "RELATION_STATE";
    public final static String relationTimeColumn = "RELATION_TIME";
    public final static String tableName = "TB_FOLLOW_RELATION";
    /**
     * The user id is the primary key, so there is one row per user. Relation time defaults to 0
     * when not supplied.
     */
    public final static String createTableSql = "create table if not exists " + tableName + " (" + userIdColumn + " text primary key, " + relationStateColumn + " text, " + relationTimeColumn + " bigint default 0 );";
    public final static String createIndexSql = "create index if not exists INDEX_" + tableName + " on " + tableName + "(" + userIdColumn + ");";
}
