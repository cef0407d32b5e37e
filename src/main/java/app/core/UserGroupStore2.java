package app.core;

import com.quavivik.ralnotor.model.business.UserGroupVo;

import java.util.List;

// 用户群关系存储接口2
public interface UserGroupStore2 {

    // 用户群关系增删改查
    UserGroupVo saveUserGroup(UserGroupVo userGroup);
    List<UserGroupVo> getUserGroups(long userId);
    /**
     * This is bulk removal for one user. addUserGroups is the matching bulk insert.
     */
    boolean removeUserGroups(long userId, List<Long> groupIds);
    UserGroupVo updateUserGroup(UserGroupVo userGroup);
    List<Long> getUserGroupIds(long userId);
    /**
     * groupId comes before userId, matching GroupStore.isMember.
     */
    boolean isUserInGroup(long groupId, long userId);
    UserGroupVo getUserGroup(long userId, long groupId);
    boolean addUserGroups(long userId, List<Long> groupIds);

    /**
     * Takes the users out of the group, one membership row each.
     */
    default void removeUsersFromGroup(long groupId, List<Long> userIds) {
        if (userIds == null) {
            return;
        }
        for (Long userId : userIds) {
            removeUserGroups(userId, java.util.Collections.singletonList(groupId));
        }
    }

    /**
     * Puts the users into the group, one membership row each.
     */
    default void addUsersToGroup(long groupId, List<Long> userIds) {
        for (Long userId : userIds) {
            addUserGroups(userId, java.util.Collections.singletonList(groupId));
        }
    }
}
