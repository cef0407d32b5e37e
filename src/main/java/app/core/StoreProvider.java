/*
 * Hands out per-user data stores. Each getter takes the Application from AppEnvironment, turns a
 * user id into a string with String.valueOf, and calls DaoFactory.create() to get one DAO for that
 * context and id. Most getters use AccountLoginManager's logged-in id; the three noted below use
 * CcAccountStore's default id instead. Which store comes back is set by the factory call in each
 * body, not by the getter's name, so check that call before changing a caller.
 */
package app.core;

import android.app.Application;

public class StoreProvider {
    
    /**
     * Backed by the factory's getUserDao for the logged-in user.
     */
    public static MessageStore getConversationStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        // The id's text form, together with the context, is what the factory uses to choose the
        // store for this user.
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getUserDao(context, userId);
    }
    
    /**
     * Backed by getConversationDao with the logged-in id. getSessionGroupStore calls the same
     * factory method with a different id.
     */
    public static ConversationDao getGroupStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getConversationDao(context, userId);
    }
    
    /**
     * Backed by the factory's getSearchDao.
     */
    public static UserInfoStore getContactStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getSearchDao(context, userId);
    }

    /**
     * Backed by the factory's getCourseStudyRecordDao.
     */
    public static GroupStore getNoticeStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getCourseStudyRecordDao(context, userId);
    }

    /**
     * Backed by the factory's getUserGroupDao.
     */
    public static StudyStore getSettingStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getUserGroupDao(context, userId);
    }
    
    /**
     * Backed by the factory's getBuddyDao.
     */
    public static BuddyDao getDraftStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getBuddyDao(context, userId);
    }
    
    /**
     * Backed by the factory's getMessageDao.
     */
    public static GroupUserStore getFileStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getMessageDao(context, userId);
    }
    
    /**
     * Backed by the factory's getGroupDao.
     */
    public static UserGroupStore2 getMediaStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getGroupDao(context, userId);
    }
    
    /**
     * Backed by getStudyDao with the logged-in id, the same call getSessionRosterStore makes, so
     * both getters ask for the same store.
     */
    public static TaskStore getTaskStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getStudyDao(context, userId);
    }
    
    /**
     * Backed by getRoomDao with the logged-in id. getSessionCourseStore uses the same factory
     * method with CcAccountStore's default id.
     */
    public static RoomDao getCourseStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getRoomDao(context, userId);
    }


    /**
     * Unlike most getters here, this one keys the store by CcAccountStore's default id instead of
     * the logged-in user id, so it can return a different store than getGroupStore.
     */
    public static ConversationDao getSessionGroupStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(CcAccountStore.getInstance().getDefaultId());
        return DaoFactory.create().getConversationDao(context, userId);
    }

    /**
     * Keyed by CcAccountStore's default id, like getSessionGroupStore.
     */
    public static RoomDao getSessionCourseStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(CcAccountStore.getInstance().getDefaultId());
        return DaoFactory.create().getRoomDao(context, userId);
    }

    /**
     * Keyed by CcAccountStore's default id, like getSessionGroupStore.
     */
    public static SearchHistoryStore getSessionNoticeStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(CcAccountStore.getInstance().getDefaultId());
        // Backed by the factory's getGroupUserDao.
        return DaoFactory.create().getGroupUserDao(context, userId);
    }
    
    /**
     * Backed by the factory's getFollowDao.
     */
    public static FollowDao getRosterStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getFollowDao(context, userId);
    }
    
    /**
     * Despite the Session prefix, this keys by the logged-in user id, not CcAccountStore's
     * default id.
     */
    public static TaskStore getSessionRosterStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getStudyDao(context, userId);
    }

    /**
     * Backed by getProtectionConfigDao with the logged-in id, even though the name starts with
     * Session.
     */
    public static ProtectionConfigDao getSessionSettingStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getProtectionConfigDao(context, userId);
    }

    /**
     * Backed by the factory's getSearchHistoryDao.
     */
    public static StudyRecordStore getStudyRecordStore() {
        Application context = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        return DaoFactory.create().getSearchHistoryDao(context, userId);
    }
}
