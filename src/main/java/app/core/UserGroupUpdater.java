package app.core;

import com.quavivik.ralnotor.model.business.UserGroupVo;

/**
 * The group memberships kept in memory for push handling: which groups the user is in and with which
 * notification settings.
 */
public interface UserGroupUpdater {

    void cacheUserGroup(UserGroupVo userGroup);

    /**
     * The logged-in user's membership of the group, or null.
     */
    UserGroupVo getUserGroup(long groupId);

    /**
     * Forgets every membership of the user.
     */
    void removeFromCache(long userId);
}
