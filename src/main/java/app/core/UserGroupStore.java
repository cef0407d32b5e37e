package app.core;

import com.quavivik.ralnotor.model.business.UserGroupVo;

import java.util.List;

/**
 * Lookups key on the pair tid then gid, while member list changes key on gid alone.
 */
public interface UserGroupStore {
    void saveUserGroup(UserGroupVo ug);
    void removeUserGroup(long tid, long gid);
    void addUsersToGroup(long gid, List<Long> users);
    void removeUsersFromGroup(long gid, List<Long> users);

    UserGroupVo getUserGroup(long tid, long gid);
    List<UserGroupVo> getUserGroups(long tid);
    List<Long> getUserGroupIds(long tid);
    boolean isInUserGroup(long tid, long gid);

    /** The user's record of a group just opened and fetched: kept as stored, added where there is none. */
    default void saveLastGroup(long tid, long gid) {
        if (getUserGroup(tid, gid) == null) {
            saveUserGroup(new UserGroupVo(gid, tid));
        }
    }
}
