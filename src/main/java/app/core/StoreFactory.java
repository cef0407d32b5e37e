/*
 * Supplies one concrete store per data area for an Android Context and a user id string. Each
 * DaoFactory getter is overridden to build a new instance from those two arguments on every call.
 * Several getters return a type other than their name suggests, so each pairing below follows the
 * return type.
 */
package app.core;

import android.content.Context;

public class StoreFactory extends DaoFactory {
    @Override
    public ConversationDao getConversationDao(Context context, String userId) {
        return new SqliteConversationDao(context, userId);
    }

    /**
     * Yields the message store, SqliteMessageDaoImpl.
     */
    @Override
    public MessageStore getUserDao(Context context, String userId) {
        return new SqliteMessageDaoImpl(context, userId);
    }

    /**
     * Yields the user info store, UserDb.
     */
    @Override
    public UserInfoStore getSearchDao(Context context, String userId) {
        return new UserDb(context, userId);
    }

    /**
     * Yields the group store, GroupDao.
     */
    @Override
    public GroupStore getCourseStudyRecordDao(Context context, String userId) {
        return new GroupDao(context, userId);
    }

    /**
     * Yields the study store, StudyDb.
     */
    @Override
    public StudyStore getUserGroupDao(Context context, String userId) {
        return new StudyDb(context, userId);
    }

    @Override
    public BuddyDao getBuddyDao(Context context, String userId) {
        return new BuddyDaoImpl(context, userId);
    }

    /**
     * Yields the group member store.
     */
    @Override
    public GroupUserStore getMessageDao(Context context, String userId) {
        return new SqliteGroupUserDao(context, userId);
    }

    /**
     * Yields the user-group relation store.
     */
    @Override
    public UserGroupStore2 getGroupDao(Context context, String userId) {
        return new UserGroupDao(context, userId);
    }

    /**
     * Yields the search history store.
     */
    @Override
    public SearchHistoryStore getGroupUserDao(Context context, String userId) {
        return new SqliteSearchHistoryDao(context, userId);
    }

    @Override
    public RoomDao getRoomDao(Context context, String userId) {
        return new SqliteRoomDao(context, userId);
    }

    /**
     * Yields the study record store.
     */
    @Override
    public StudyRecordStore getSearchHistoryDao(Context context, String userId) {
        return new StudyRecordDao(context, userId);
    }

    @Override
    public FollowDao getFollowDao(Context context, String userId) {
        return new FollowRelationDao(context, userId);
    }

    /**
     * Yields the task store, backed by SqliteCourseStudyRecordDao.
     */
    @Override
    public TaskStore getStudyDao(Context context, String userId) {
        return new SqliteCourseStudyRecordDao(context, userId);
    }

    @Override
    public ProtectionConfigDao getProtectionConfigDao(Context context, String userId) {
        return new ProtectionDao(context, userId);
    }

}
