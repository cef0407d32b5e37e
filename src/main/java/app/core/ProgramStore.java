package app.core;

import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.SearchHistoryVo;

import java.util.List;

/**
 * The push channel's messages (ProtoMessageDispatcher hands them on by type), the logged-in user's
 * groups as the app keeps them, their search history and the group message receipts.
 */
public interface ProgramStore {

    void handle(PushMessages.PushQRequest request);

    void handle(PushMessages.PushIndication indication);

    void handle(PushMessages.AuthRequest request);

    void handle(PushMessages.CheckAliveResponse response);

    void handle(PushMessages.PushSuccessIndication indication);

    void handle(PushMessages.EchoPing ping);

    void handle(PushMessages.EchoPong pong);

    void handle(PushMessages.OfflineMessagesResponse response);

    void sendGroupMessageAck(int groupId, int serverMsgId);

    void updateGroup(GroupVo group);

    void updateGroupNotify(int notifyStatus, long groupId);

    List<GroupVo> getGroups();

    List<GroupVo> getGroupList();

    GroupVo getGroup(long groupId);

    List<SearchHistoryVo> queryHistory(String keyword, int limit);
}
