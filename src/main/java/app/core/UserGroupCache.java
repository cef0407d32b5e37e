/*
 * Keeps user-to-group memberships in the media store and mirrors each change into the push
 * repository's cache. Each removal updates the store and drops the whole push cache entry of every
 * affected user. Each addition or save caches the membership itself. Reads go straight to the
 * store. A single shared instance is created lazily through getInstance.
 */
package app.core;

import com.quavivik.ralnotor.model.business.UserGroupVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserGroupCache implements UserGroupStore {

    private static byte[] LOCK = new byte[0];
    private static volatile UserGroupStore instance = null;

    private UserGroupCache() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read skip the lock once
     * an instance exists, and the second check inside the lock stops two threads that both saw
     * null from each creating one.
     */
    public static UserGroupStore getInstance() {
        if(instance == null) {
            synchronized(LOCK) {
                if(instance == null) {
                    instance = new UserGroupCache();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void removeUserGroup(long groupId, long userId) {
        StoreProvider.getMediaStore().removeUserGroups(userId, Collections.singletonList(groupId));
        //remove from push cache
        ServiceLocator.getInstance().getPushRepository().removeFromCache(userId);
    }

    @Override
    public void removeUsersFromGroup(long groupId, List<Long> userIdList) {
        // The null check below covers only the push cache loop; the list is passed to the store as
        // received.
        StoreProvider.getMediaStore().removeUsersFromGroup(groupId, userIdList);
        if (userIdList != null) {
            for (long userId : userIdList) {
                //remove from push cache
                ServiceLocator.getInstance().getPushRepository().removeFromCache(userId);
            }
        }
    }

    @Override
    public void saveUserGroup(UserGroupVo userGroupVo) {
        if (userGroupVo == null) {
            return;
        }
        // Insert or update: a membership not yet stored is saved and an existing one is updated,
        // so calling this again for the same user and group updates instead of inserting.
        if (StoreProvider.getMediaStore().getUserGroup(userGroupVo.getUserId(), userGroupVo.getGroupId()) == null) {
            StoreProvider.getMediaStore().saveUserGroup(userGroupVo);
        } else {
            StoreProvider.getMediaStore().updateUserGroup(userGroupVo);
        }
        //save cache for push
        ServiceLocator.getInstance().getPushRepository().cacheUserGroup(userGroupVo);
    }

    @Override
    public void addUsersToGroup(long groupId, List<Long> userIdList) {
        if (userIdList == null || userIdList.size() == 0) {
            return;
        }
        List<Long> usersList = new ArrayList<>();
        // Current members are read once before the loop, and ids already among them are skipped,
        // so only new members reach the push cache and the store; for example, members [1, 2] and
        // input [2, 3] add only 3.
        List<Long> exitedUserIds = getUserGroupIds(groupId);
        for (long userId : userIdList) {
            if (exitedUserIds != null && exitedUserIds.contains(userId)) {
                continue;
            }
            usersList.add(userId);

            //save cache for push
            UserGroupVo userGroupVo = new UserGroupVo(groupId, userId);
            ServiceLocator.getInstance().getPushRepository().cacheUserGroup(userGroupVo);
        }
        // If every id was already a member, usersList is empty and the store is still called with
        // it.
        StoreProvider.getMediaStore().addUsersToGroup(groupId, usersList);
    }

    @Override
    public List<UserGroupVo> getUserGroups(long groupId) {
        return StoreProvider.getMediaStore().getUserGroups(groupId);
    }

    @Override
    public List<Long> getUserGroupIds(long groupId) {
        return StoreProvider.getMediaStore().getUserGroupIds(groupId);
    }

    // The store's lookup takes the user, then the group (its SQL: USER_ID = ? and GROUP_ID = ?), as the callers pass them.
    @Override
    public boolean isInUserGroup(long userId, long groupId) {
        return StoreProvider.getMediaStore().getUserGroup(userId, groupId) != null;
    }

    @Override
    public UserGroupVo getUserGroup(long userId, long groupId) {
        return StoreProvider.getMediaStore().getUserGroup(userId, groupId);
    }

}
