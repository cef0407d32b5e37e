/*
 * Declares listing, saving, checking, updating and removing GroupUserVo members by group id and
 * user id.
 */
package app.core;

import com.quavivik.ralnotor.model.business.GroupUserVo;

import java.util.List;

// 群成员数据存储接口
public interface GroupUserStore {
    // 群成员管理
    List<GroupUserVo> getGroupUsers(long groupId);
    void saveGroupUsers(List<GroupUserVo> users);
    boolean addGroupUser(GroupUserVo user);
    boolean clearGroup(long groupId);
    boolean isGroupUser(long groupId, long userId);
    /**
     * Takes only user ids and no group id, unlike the other member operations.
     */
    boolean removeGroupUsers(List<Long> userIds);
    GroupUserVo getGroupUser(long groupId, long userId);
    boolean updateGroupUser(GroupUserVo user);
}
