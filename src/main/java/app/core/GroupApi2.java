package app.core;

import com.quavivik.ralnotor.model.GroupUpdateVO;
import com.quavivik.ralnotor.model.business.GroupCategoryVo;
import com.quavivik.ralnotor.model.business.GroupChargePermissionVo;
import com.quavivik.ralnotor.model.business.InviteEnterGroupVo;

/**
 * dismissGroup, leaveGroup, setGroupLevel, setGroupVisible and joinGroup take no channel. The
 * other calls take it first, except the two create calls.
 */
public interface GroupApi2 {

    void dismissGroup(
            int groupId, int reason, ResponseCallback<String> callback
    );

    void banGroupMember(
            String channel, int groupId, int duration,
            ResponseCallback<String> callback
    );

    void leaveGroup(
            int groupId, ResponseCallback<String> callback
    );

    void removeGroupMember(
            String channel, int groupId, ResponseCallback<String> callback
    );

    /**
     * The timestamp travels with the new name. The result comes back as GroupUpdateVO, not a
     * String.
     */
    void renameGroup(
            String channel, int groupId, long timestamp,
            String groupName, ResponseCallback<GroupUpdateVO> callback
    );

    void updateGroupInfo(
            String channel, int groupId, long timestamp,
            String groupInfo, ResponseCallback<GroupUpdateVO> callback
    );

    void updateGroupPrice(
            String channel, int groupId, String currency,
            double price, ResponseCallback<String> callback
    );

    /**
     * Three String tokens sit in a row, and a swapped token still compiles, so keep the declared
     * order.
     */
    void updateGroupSettings(
            String channel, int groupId, String settings,
            int type, String token1, String token2,
            String token3, ResponseCallback<String> callback
    );

    void getGroupPermission(
            String channel, ResponseCallback<GroupChargePermissionVo> callback
    );

    void setGroupLevel(
            int groupId, int level, int enabled, ResponseCallback<String> callback
    );

    void setGroupVisible(
            int groupId, boolean visible, ResponseCallback<String> callback
    );

    void setGroupMember(
            String channel, int groupId, String role,
            int memberId, ResponseCallback<String> callback
    );

    void setGroupNotice(
            String channel, int groupId, String notice,
            int enabled, ResponseCallback<String> callback
    );

    void getGroupCategory(
            String channel, ResponseCallback<GroupCategoryVo> callback
    );

    /**
     * member is typed Object, so the compiler checks nothing about what is passed.
     */
    void createGroup(
            Object member, String groupName, String groupDesc,
            String logoUrl, String extra, ResponseCallback<String> callback
    );

    /**
     * groupId is a String here, but an int everywhere else in this interface.
     */
    void createGroupDetailed(
            String category, String tags, int maxMembers,
            int groupType, int joinType, int primaryOwnerRole, String chatId,
            String groupId, String ext, boolean isPrivate,
            String extData, ResponseCallback<String> callback
    );

    void inviteGroupMember(
            String channel, long inviteId, int groupId,
            String memberInfo, ResponseCallback<String> callback
    );

    void getInviteInfo(
            String channel, long inviteId, ResponseCallback<InviteEnterGroupVo> callback
    );

    void joinGroup(
            int groupId, int type, ResponseCallback<String> callback
    );

    void getGroupDetail(
            String channel, int groupId, ResponseCallback<String> callback
    );
}
