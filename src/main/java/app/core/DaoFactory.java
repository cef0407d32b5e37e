package app.core;

import android.content.Context;

/**
 * Dao工厂类.
 */
public abstract class DaoFactory {
    /**
     * Builds a new StoreFactory on every call. Nothing is cached here, so two calls give two
     * separate factories.
     */
    public static DaoFactory create() {
        return new StoreFactory();
    }

    /**
     * Every accessor takes a Context and a userKey. Some return a Dao interface and others a Store
     * type.
     */
    public abstract BuddyDao getBuddyDao(Context context, String userKey);

    public abstract ConversationDao getConversationDao(Context context, String userKey);

    public abstract UserInfoStore getUserDao(Context context, String userKey);

    public abstract FollowDao getFollowDao(Context context, String userKey);

    public abstract MessageStore getMessageDao(Context context, String userKey);

    public abstract GroupUserStore getGroupUserDao(Context context, String userKey);

    public abstract CourseStore getCourseStudyRecordDao(Context context, String userKey);

    public abstract StudyStore getStudyDao(Context context, String userKey);

    public abstract UserGroupStore getUserGroupDao(Context context, String userKey);

    public abstract GroupStore getGroupDao(Context context, String userKey);

    public abstract SearchHistoryStore getSearchHistoryDao(Context context, String userKey);

    public abstract StudyRecordStore getStudyRecordDao(Context context, String userKey);

    public abstract ProtectionConfigDao getProtectionConfigDao(Context context, String userKey);

    public abstract RoomDao getRoomDao(Context context, String userKey);

}
