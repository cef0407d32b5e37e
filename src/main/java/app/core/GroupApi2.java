package app.core;

import com.quavivik.ralnotor.model.GroupUpdateVO;
import com.quavivik.ralnotor.model.business.GroupCategoryVo;
import com.quavivik.ralnotor.model.business.GroupChargePermissionVo;
import com.quavivik.ralnotor.model.business.InviteEnterGroupVo;

public interface GroupApi2 {

    void createGroup(Object tag, String filePath, String logId, String accessToken, String storageContainer, ResponseCallback<String> callback);

    void renameGroup(String access_token, int user_id, long group_id, String avatar, ResponseCallback<GroupUpdateVO> callback);

    void updateGroupInfo(String access_token, int user_id, long group_id, String name, ResponseCallback<GroupUpdateVO> callback);

    void getGroupPermission(String access_token, ResponseCallback<GroupChargePermissionVo> callback);

    void getGroupCategory(String access_token, ResponseCallback<GroupCategoryVo> callback);

    void createGroupDetailed(String access_token, String groupName, int category, int isCharge, int openType, int verifyType, String avatar, String intro, String price, boolean isPublic, String newIntro, ResponseCallback<String> callback);

    void updateGroupSettings(String access_token, int groupId, String groupName, int category, String avatar, String intro, String newIntro, ResponseCallback<String> callback);

    void getGroupDetail(String access_token, int groupId, ResponseCallback<String> callback);

    void joinGroup(int groupId, int userId, ResponseCallback<String> callback);

    void banGroupMember(String access_token, int groupId, int userId, ResponseCallback<String> callback);

    void leaveGroup(int groupId, ResponseCallback<String> callback);

    void setGroupLevel(int groupId, int pageIndex, int pageSize, ResponseCallback<String> callback);

    void setGroupVisible(int groupId, boolean isFullCheck, ResponseCallback<String> callback);

    void updateGroupPrice(String access_token, int groupId, String postType, double price, ResponseCallback<String> callback);

    void setGroupNotice(String access_token, int groupId, String postType, int verifyType, ResponseCallback<String> callback);

    void setGroupMember(String access_token, int groupId, String postType, int isPublic, ResponseCallback<String> callback);

    void removeGroupMember(String access_token, int groupId, ResponseCallback<String> callback);

    void getInviteInfo(String access_token, long groupId, ResponseCallback<InviteEnterGroupVo> callback);

    void inviteGroupMember(String access_token, long groupId, int userId, String groupComment, ResponseCallback<String> callback);

    void dismissGroup(int groupId, int topMemberCount, ResponseCallback<String> callback);

}
