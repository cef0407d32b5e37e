/*
 * Abstract factory for the per-user caches. create() supplies the concrete StoreFactory, and each
 * abstract getter takes an Android Context plus a userKey and returns one store or dao of its
 * declared type.
 */
package app.core;

import android.content.Context;

/**
 * Dao工厂类.
 */
public abstract class DaoFactory {
    /**
     * Builds a new StoreFactory on every call and caches nothing, so callers that want one shared
     * factory must keep the result.
     */
    public static DaoFactory create() {
        return new StoreFactory();
    }

    public abstract BuddyDao getBuddyDao(Context context, String userKey);

    public abstract ConversationDao getConversationDao(Context context, String userKey);

    public abstract UserInfoStore getSearchDao(Context context, String userKey);

    public abstract FollowDao getFollowDao(Context context, String userKey);

    public abstract MessageStore getUserDao(Context context, String userKey);

    public abstract GroupUserStore getMessageDao(Context context, String userKey);

    public abstract TaskStore getStudyDao(Context context, String userKey);

    public abstract StudyStore getUserGroupDao(Context context, String userKey);

    public abstract UserGroupStore2 getGroupDao(Context context, String userKey);

    public abstract GroupStore getCourseStudyRecordDao(Context context, String userKey);

    public abstract SearchHistoryStore getGroupUserDao(Context context, String userKey);

    public abstract StudyRecordStore getSearchHistoryDao(Context context, String userKey);

    public abstract ProtectionConfigDao getProtectionConfigDao(Context context, String userKey);

    public abstract RoomDao getRoomDao(Context context, String userKey);

}
