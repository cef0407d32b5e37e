/*
 * Declares reading, saving, replacing and deleting of GroupVo records, found by long group id,
 * name or group code.
 */
package app.core;

import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.List;

// 群组数据存储接口
public interface GroupStore {
    GroupVo findGroup(long groupId);
    GroupVo findGroupByName(String name);
    /**
     * Returns Integer ids, while every other group id here is a long.
     */
    List<Integer> getJoinedGroupIds();
    boolean isMember(long groupId, long userId);
    boolean addGroups(List<GroupVo> groups);
    GroupVo saveGroup(GroupVo group);
    void replaceGroups(List<GroupVo> groups);
    List<GroupVo> getAllGroups();
    boolean deleteGroup(long groupId);
    boolean deleteGroupVo(GroupVo vo);
    boolean existsGroup(long groupId);
    boolean containsGroup(GroupVo vo);
    GroupVo getGroupById(long groupId);
    GroupVo getGroupByCode(String groupCode);
    boolean removeGroups(List<Long> groupIds);
}
