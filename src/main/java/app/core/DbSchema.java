/*
 * Lists the SQL for each schema version of the chat database, oldest first, for ChatDbHelper to
 * run in order. A new database runs every group, starting with the base tables, and an upgraded
 * one runs only the groups past its stored version. Later groups add columns with ALTER TABLE,
 * fill or reset data, create tables or indexes, or drop tables, and several rely on a table or
 * column that an earlier group made. Statements from MessageTable and ConversationTable sit among
 * them and run at their listed position.
 */
package app.core;

// 集中定义 ChatDbHelper 依赖的表结构与升级脚本。
// allStatements 的每一项对应一个数据库版本的升级语句，数组长度即为数据库版本号。
public class DbSchema {

    /**
     * Group 0, the version 1 schema. Every table and index uses if not exists, and a new database
     * runs every later group against these tables right after.
     */
    public static final String[] createTables = new String[]{
            "create table if not exists TB_MESSAGE (ID integer primary key autoincrement not null,FROM_ID bigint,FROM_DOMAIN integer,TO_ID bigint,TO_DOMAIN integer,SUBJECT_ID bigint,SUBJECT_DOMAIN integer,CATEGORY integer,CONTENT varchar(4096),CONTENT_TYPE integer,CREATE_TIME bigint,SERVER_MSG_ID bigint,SEND_STATUS integer,READ_STATUS integer,BRIEF_TEXT text);",
            "create index if not exists INDEX_TB_MESSAGE on TB_MESSAGE(SUBJECT_ID,SUBJECT_DOMAIN,CATEGORY);",
            "create table if not exists TB_USER (USER_ID text primary key,USER_NAME text,NICK_NAME text,MARK_NAME text,AVATAR_URL text,GENDER text,MOOD text,FLOWER_NUMBER text,IS_TEACHER text,IS_FAVORITE text,ONLINE_STATUS text,PINYIN text);",
            "create index if not exists INDEX_TB_USER on TB_USER(USER_ID);",
            "create table if not exists TB_GROUP (ID integer primary key autoincrement not null,GROUP_ID text,GROUP_NAME text,GROUP_CREATE_ID text,GROUP_CREATE_TIME text,GROUP_TYPE text,GROUP_MEMBER_COUNT text,GROUP_OFFLINE_MSG_COUNT text,GROUP_USER_LIMIT text,GROUP_MANAGER_LIMIT text,GROUP_CREATE_TYPE text,GROUP_INTRO text,GROUP_AVATAR text,GROUP_TAGS text,GROUP_COMMENT text,GROUP_IS_TOP text,GROUP_IS_TOP_TIME text,GROUP_IS_NOTIFY text);",
            "create index if not exists INDEX_TB_GROUP on TB_GROUP(GROUP_ID);",
            "create table if not exists TB_STUDY (STUDY_ID text primary key,STUDY_NAME text,STUDY_TYPE text,STUDY_AVATAR text);",
            "create index if not exists INDEX_TB_STUDY on TB_STUDY(STUDY_ID);",
            "create table if not exists TB_DISCUSS (ID integer primary key autoincrement not null,DISCUSS_ID text,DISCUSS_NAME text,DISCUSS_AVATAR text,DISCUSS_IS_TOP text,DISCUSS_IS_TOP_TIME text,DISCUSS_NOTIFY_TYPE text,DISCUSS_CREATE_TIME text,DISCUSS_CREATOR_ID text,DISCUSS_CREATOR_NAME text,DISCUSS_CREATOR_NICK text,DISCUSS_TOPIC text,DISCUSS_NUM text,DISCUSS_LAST_CHAT_TIME text);",
            "create index if not exists INDEX_TB_DISCUSS on TB_DISCUSS(DISCUSS_ID);",
            "create table if not exists TB_CONVERSATION (ID integer primary key autoincrement not null,CATEGORY text,SUBJECT_DOMAIN text,SUBJECT_ID text,UPDATE_TIME text,IS_FORBID text,TOP_INDEX text,LAST_LOCAL_ID_INDEX text,LAST_MSG_ID_INDEX text,READ_MSG_ID_INDEX text);",
            "create index if not exists INDEX_TB_CONVERSATION on TB_CONVERSATION(SUBJECT_ID,CATEGORY);",
            "create table if not exists TB_BUDDY_GROUP (ID integer primary key autoincrement not null,GROUP_ID text,GROUP_NAME text,GROUP_ORDER text,GROUP_TYPE text);",
            "create index if not exists INDEX_TB_BUDDY_GROUP on TB_BUDDY_GROUP(GROUP_ID);",
            BuddyTableSchema.CREATE_TABLE_SQL,
            BuddyTableSchema.CREATE_INDEX_SQL,
            "create table if not exists TB_DISCUSS_USER (ID integer primary key autoincrement not null,DISCUSS_ID text,USER_ID text);",
            "create index if not exists INDEX_TB_DISCUSS_USER on TB_DISCUSS_USER(DISCUSS_ID);",
            "create table if not exists TB_USER_GROUP (ID integer primary key autoincrement not null,USER_ID text,GROUP_ID text);",
            "create index if not exists INDEX_TB_USER_GROUP on TB_USER_GROUP(GROUP_ID);",
            "create table if not exists TB_GROUP_USER (ID integer primary key autoincrement not null,GROUP_ID text,USER_ID text,USER_GROUP_CARD text,USER_IDENTITY text);",
            "create index if not exists INDEX_TB_GROUP_USER on TB_GROUP_USER(GROUP_ID);",
            "create table if not exists TB_SEARCH_HISTORY (ID integer primary key autoincrement not null,CONTENT text,PINYIN text,IS_NUMBER text);",
            "create index if not exists INDEX_TB_SEARCH_HISTORY on TB_SEARCH_HISTORY(CONTENT);",
            "create table if not exists TB_ROOM (ID integer primary key autoincrement not null,ROOM_ID text,ROOM_TYPE text,ROOM_NAME text,ROOM_AVATAR text,USER_COUNT text,ROOM_DESCRIPTION text,ROOM_WEB_URL text,ROOM_LANGUAGE text,ROOM_IS_TOP text,ROOM_IS_HOT text,ROOM_IS_COLLECT text,EVENT_ID text,EVENT_NAME text,EVENT_START_TIME text,EVENT_END_TIME text,ROOM_IS_COME text,ROOM_PINYIN text);",
            "create index if not exists INDEX_TB_ROOM on TB_ROOM(ROOM_ID,ROOM_TYPE);"
    };

    /**
     * Group 1 has no statements, so the upgrade to version 2 changes nothing; it keeps each later
     * group at its index, and removing it would shift them all and lower databaseVersion.
     */
    public static final String[] emptyStatements = new String[]{};

    /**
     * SQLite's ALTER TABLE ADD COLUMN fails on a column that already exists, so a group like this
     * must run once per database, which the start index in onUpgrade provides. Existing rows read
     * the new columns as null.
     */
    public static final String[] groupColumns = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_CATEGORY text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_OPEN_TYPE text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_VERIFY_TYPE text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_ACTIVE_USER_LIMIT text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_APP_BIT_MASK text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_HAS_LINK_LEAGUE text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_SHOW_ID text;"
    };

    /**
     * Adds six status columns to TB_USER_GROUP; rows already stored read each of them as null.
     */
    public static final String[] userGroupStatusColumns = new String[]{
            "ALTER TABLE TB_USER_GROUP ADD COLUMN STATUS_CHAT_MSG_IN_LIVE text;",
            "ALTER TABLE TB_USER_GROUP ADD COLUMN STATUS_LIVE_MSG_IN_CHAT text;",
            "ALTER TABLE TB_USER_GROUP ADD COLUMN STATUS_ONLY_OWNER_MANAGER_MSG text;",
            "ALTER TABLE TB_USER_GROUP ADD COLUMN STATUS_GROUP_ANNOUNCEMENT_MSG text;",
            "ALTER TABLE TB_USER_GROUP ADD COLUMN STATUS_GROUP_CARD_ANNOUNCEMENT_MSG text;",
            "ALTER TABLE TB_USER_GROUP ADD COLUMN STATUS_GROUP_IS_NOTIFY text;"
    };

    /**
     * Order matters: the column must exist before the UPDATE sets it to 0 on every existing row,
     * and the MessageTable statement runs only after that fill.
     */
    public static final String[] messageColumns = new String[]{
            "ALTER TABLE TB_MESSAGE ADD COLUMN CONTENT_BY integer;",
            "UPDATE TB_MESSAGE SET CONTENT_BY = 0",
            MessageTable.updateGroupContentBySql
    };

    public static final String[] searchHistoryColumns = new String[]{
            "ALTER TABLE TB_SEARCH_HISTORY ADD COLUMN TYPE text;"
    };

    /**
     * Copies the message fields onto TB_CONVERSATION and adds version columns to TB_GROUP and
     * TB_USER. CONTENT_BY is zeroed before the ConversationTable statement runs, and the group
     * ends by deleting every conversation and message row, so an upgrade through this version
     * leaves both tables empty.
     */
    public static final String[] conversationAndGroupColumns = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_VERSION text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_LOCAL_VERSION text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_LITE_VERSION text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_LOCAL_LITE_VERSION text;",
            "ALTER TABLE TB_USER ADD COLUMN CUR_VERSION text;",
            "ALTER TABLE TB_USER ADD COLUMN SER_VERSION text;",
            "ALTER TABLE TB_USER ADD COLUMN CUR_VERSION_FULL text;",
            "ALTER TABLE TB_USER ADD COLUMN SER_VERSION_FULL text;",
            "ALTER TABLE TB_USER ADD COLUMN REMARK_PINYIN text;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN FROM_ID bigint;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN FROM_DOMAIN integer;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN TO_ID bigint;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN TO_DOMAIN integer;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN CONTENT varchar(4096);",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN CONTENT_BY integer;",
            "UPDATE TB_CONVERSATION SET CONTENT_BY = 0",
            ConversationTable.updateGroupContentBySql,
            "ALTER TABLE TB_CONVERSATION ADD COLUMN CONTENT_TYPE integer;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN CREATE_TIME bigint;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN SERVER_MSG_ID bigint;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN SEND_STATUS integer;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN READ_STATUS integer;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN BRIEF_TEXT text;",

            "ALTER TABLE TB_CONVERSATION ADD COLUMN UNREAD_MSG_NUMBER integer;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN LAST_SERVER_MSG_ID integer;",
            "DELETE FROM TB_CONVERSATION;",
            "DELETE FROM TB_MESSAGE;"
    };

    /**
     * The last statement writes -1 into USER_IDENTITY for every TB_GROUP_USER row; the column has
     * text affinity, so SQLite stores the text '-1'.
     */
    public static final String[] groupFlagColumns = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_IS_FULL text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_PRICE text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_IS_CHARGE text;",
            "ALTER TABLE TB_USER_GROUP ADD COLUMN IDENTITY text;",
            "UPDATE TB_GROUP_USER SET USER_IDENTITY = -1"
    };

    /**
     * Holds only MessageTable statements, run in the listed order.
     */
    public static final String[] courseStudyStatements = new String[]{
            MessageTable.updateChatToIdSql,
            MessageTable.updateDiscussToIdSql,
            MessageTable.updateGroupChatToIdSql,
            MessageTable.updateRoomSql
    };

    /**
     * USER_ID has text affinity, so SQLite compares it with the literal 0 as the text '0' and
     * removes rows whose USER_ID is '0'.
     */
    public static final String[] deleteUserStatements = new String[]{
            "DELETE  FROM TB_USER WHERE USER_ID = 0 "
    };

    /**
     * Only MessageTable statements, run in the listed order.
     */
    public static final String[] conversationMigrations = new String[]{
            MessageTable.updateDiscussFromDomainSql,
            MessageTable.updateGroupFromDomainSql
    };

    /**
     * The default gives rows already in TB_MESSAGE a SUB_SN of 0 rather than null.
     */
    public static final String[] messageSubSnColumns = new String[]{
            "ALTER TABLE TB_MESSAGE ADD COLUMN SUB_SN integer default 0;"
    };

    public static final String[] groupOtherBitMaskColumns = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_OTHER_BIT_MASK text;"
    };

    /**
     * HAS_AT_MSG has no default, so existing conversations read it as null.
     */
    public static final String[] conversationHasAtColumns = new String[]{
            "ALTER TABLE TB_CONVERSATION ADD COLUMN HAS_AT_MSG integer;"
    };

    /**
     * Runs the MessageTable statement, drops TB_DISCUSS_USER and then TB_DISCUSS, then runs the
     * ConversationTable statement. DROP TABLE without if exists fails on a missing table; both
     * exist here because group 0 creates them on every database. Groups after this one cannot use
     * either table.
     */
    public static final String[] dropStatements = new String[]{
            MessageTable.deleteDiscussChatSql,
            "DROP TABLE TB_DISCUSS_USER;",
            "DROP TABLE TB_DISCUSS;",
            ConversationTable.deleteDiscussChatSql
    };

    public static final String[] extraStatements = new String[]{
            MessageTable.updateGroupFromDomainAliasSql
    };

    /**
     * The default gives existing messages a VOICE_PLAY_STATUS of 0.
     */
    public static final String[] messageVoiceColumns = new String[]{
            "ALTER TABLE TB_MESSAGE ADD COLUMN VOICE_PLAY_STATUS integer default 0;"
    };

    /**
     * With if not exists, this statement passes when an index of that name is already present.
     */
    public static final String[] groupLiveMessageIndex = new String[]{
            "create index if not exists INDEX_GROUP_LIVE_MSG on TB_MESSAGE(SUBJECT_ID,SUBJECT_DOMAIN,SERVER_MSG_ID,SUBJECT_ID,CATEGORY);"
    };

    /**
     * OPERATE_TIME is added with default 0, then copied from UPDATE_TIME for every row;
     * UPDATE_TIME is text, and the column's integer affinity turns a value like '1500' into the
     * integer 1500.
     */
    public static final String[] conversationTopColumns = new String[]{
            "ALTER TABLE TB_CONVERSATION ADD COLUMN TOP_FLAG integer DEFAULT 0;",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN OPERATE_TIME bigint DEFAULT 0;",
            "UPDATE TB_CONVERSATION SET OPERATE_TIME = UPDATE_TIME;"
    };

    public static final String[] groupLiveLimitColumns = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_LIVE_LIMITED text;"
    };

    /**
     * Creates TB_STUDY_RECORD, which studyRecordParentColumns alters later, so this group must
     * stay ahead of that one.
     */
    public static final String[] studyRecordStatements = new String[]{
            "create table if not exists TB_STUDY_RECORD (ID integer primary key autoincrement not null,CONTENT_ID text,CONTENT_NAME text,COVER_URL text,COVER_DELETE integer,CONTENT_STATUS integer,CONTENT_TYPE integer,CONTENT_DURATION text,CREATE_TIME text,STUDY_TIME text,GROUP_ID text);",
            "create index if not exists INDEX_TB_STUDY_RECORD on TB_STUDY_RECORD(CONTENT_ID);"
    };

    public static final String[] groupProtectionColumns = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_USER_PROTECTION text;"
    };

    public static final String[] groupChatColumns = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_CHAT_LIMITED text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_CHAT_BEGIN text;",
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_CHAT_END text;"
    };

    public static final String[] conversationNewColumns = new String[]{
            "ALTER TABLE TB_CONVERSATION ADD COLUMN IS_NEW integer;"
    };

    /**
     * USER_ID is the primary key, so two rows with the same non-null USER_ID cannot coexist.
     */
    public static final String[] followRelationStatements = new String[]{
            "create table if not exists TB_FOLLOW_RELATION (USER_ID text primary key, RELATION_STATE text, RELATION_TIME bigint default 0 );",
            "create index if not exists INDEX_TB_FOLLOW_RELATION on TB_FOLLOW_RELATION(USER_ID);"
    };

    public static final String[] groupCommentColumns = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_COMMENT_TIME text;"
    };

    /**
     * Existing TB_STUDY rows get 1 from the default rather than null.
     */
    public static final String[] studyDisturbColumns = new String[]{
            "ALTER TABLE TB_STUDY ADD COLUMN STUDY_ALLOW_DISTURB integer default 1;"
    };

    /**
     * Needs TB_STUDY_RECORD, which the earlier studyRecordStatements group creates.
     */
    public static final String[] studyRecordParentColumns = new String[]{
            "ALTER TABLE TB_STUDY_RECORD ADD COLUMN PARENT_ID text;",
            "ALTER TABLE TB_STUDY_RECORD ADD COLUMN PARENT_NAME text;"
    };

    /**
     * Besides the new table, adds SUB_SN to TB_CONVERSATION with default 0; the ConversationTable
     * statement runs after that column exists.
     */
    public static final String[] courseStudyRecordStatements = new String[]{
            "create table if not exists TB_COURSE_STUDY_RECORD (ID integer primary key autoincrement not null,COURSE_ID text, LESSON_ID text, COURSE_NAME text, LESSON_NAME text, COURSE_TYPE integer, LESSON_DURATION text, STUDY_TIME text);",
            "create index if not exists INDEX_TB_COURSE_STUDY_RECORD on TB_COURSE_STUDY_RECORD(COURSE_ID );",
            "ALTER TABLE TB_CONVERSATION ADD COLUMN SUB_SN integer DEFAULT 0;",
            ConversationTable.updateSubSnSql
    };

    public static final String[] protectionStatements = new String[]{
            "create table if not exists TB_PROTECTION (BUSINESS_TYPE integer,CONTENT_ID  text primary key,COPYRIGHT_TYPE text,FONT_SIZE integer,FREQUENT_RATE integer,OPACITY_RATE integer,SPEED_RATE integer,OPEN_PROTECTION integer);",
            "create index if not exists INDEX_TB_PROTECTION on TB_PROTECTION(CONTENT_ID);"
    };

    /**
     * The MessageTable statement runs before the two operator columns are added, both defaulting
     * to 0.
     */
    public static final String[] messageOperatorColumns = new String[]{
            MessageTable.addPropertySql,
            "ALTER TABLE TB_MESSAGE ADD COLUMN OPERATOR_ID bigint DEFAULT 0;",
            "ALTER TABLE TB_MESSAGE ADD COLUMN OPERATOR_TIME bigint DEFAULT 0;"
    };

    /**
     * Existing conversations get status 1 from the default.
     */
    public static final String[] conversationStatusColumns = new String[]{
            "ALTER TABLE TB_CONVERSATION ADD COLUMN conversation_status integer DEFAULT 1;"
    };

    /**
     * Adds GROUP_MODALITY with default 0 and writes -1 into GROUP_LOCAL_LITE_VERSION on every
     * group row, stored as the text '-1' through the column's text affinity.
     */
    public static final String[] groupModalityStatements = new String[]{
            "ALTER TABLE TB_GROUP ADD COLUMN GROUP_MODALITY integer DEFAULT 0;",
            "UPDATE TB_GROUP SET GROUP_LOCAL_LITE_VERSION = -1;"
    };

    /**
     * Index i holds the statements that move a database from version i to i+1, and onCreate runs
     * them all. Append new groups only at the end: databases past a version never rerun its group,
     * so editing or inserting one in the middle would leave new and upgraded databases with
     * different schemas.
     */
    public static final String[][] allStatements = new String[][]{
            createTables,
            emptyStatements,
            groupColumns,
            userGroupStatusColumns,
            messageColumns,
            searchHistoryColumns,
            conversationAndGroupColumns,
            groupFlagColumns,
            courseStudyStatements,
            deleteUserStatements,
            conversationMigrations,
            messageSubSnColumns,
            groupOtherBitMaskColumns,
            conversationHasAtColumns,
            dropStatements,
            extraStatements,
            messageVoiceColumns,
            groupLiveMessageIndex,
            conversationTopColumns,
            groupLiveLimitColumns,
            studyRecordStatements,
            groupProtectionColumns,
            groupChatColumns,
            conversationNewColumns,
            followRelationStatements,
            groupCommentColumns,
            studyDisturbColumns,
            studyRecordParentColumns,
            courseStudyRecordStatements,
            protectionStatements,
            messageOperatorColumns,
            conversationStatusColumns,
            groupModalityStatements
    };

    /**
     * 33 with the groups above. Each group array is declared above allStatements because static
     * fields initialize in textual order, and an array declared below would still be null when
     * placed in the list.
     */
    public static final int databaseVersion = allStatements.length;
}
