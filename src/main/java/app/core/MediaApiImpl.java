package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

/**
 * MediaApi on the tgroup service: each request has its own command id.
 */
public class MediaApiImpl implements MediaApi {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_HAND_LIST = 36865;
    private static final int CMD_HAND_STATUS = 36867;
    private static final int CMD_HAND_UP_STATE = 36869;
    private static final int CMD_MIC_LIST = 36871;
    private static final int CMD_MIC_STATE = 36873;
    private static final int CMD_MIC_COUNT = 36875;
    private static final int CMD_MIC_ADD_OTHER = 36877;
    private static final int CMD_MIC_DEL_OTHER = 36879;
    private static final int CMD_VIDEO_LIST = 36881;
    private static final int CMD_MOVE_VIDEO_OFF = 36883;
    private static final int CMD_ACTIVE_USER_LIST = 36885;
    private static final int CMD_VIDEO_STATUS = 36887;
    private static final int CMD_VIDEO_FLAG = 36889;
    private static final int CMD_VIDEO_SWITCH = 36891;
    private static final int CMD_VIDEO_COUNT = 36893;
    private static final int CMD_VIDEO_USER_STATE = 36895;
    // after the whiteboard and courseware element requests (36897 to 36913, GiftApiImpl)
    private static final int CMD_INVITE_VIDEO = 36915;

    private static volatile MediaApiImpl instance = null;

    private MediaApiImpl() {
    }

    public static MediaApiImpl getInstance() {
        if (instance == null) {
            synchronized (MediaApiImpl.class) {
                if (instance == null) {
                    instance = new MediaApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void requestHandList(int groupId, TGroupHandProto.HandListRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        sendRoomRequest(CMD_HAND_LIST, TGroupHandProto.handListRequest, request, groupId, callback);
    }

    @Override
    public void requestHandStatus(int groupId, TGroupHandProto.HandStatusRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        sendRoomRequest(CMD_HAND_STATUS, TGroupHandProto.handStatusRequest, request, groupId, callback);
    }

    @Override
    public void requestHandUpState(int groupId, TGroupHandProto.HandUpStateRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        sendRoomRequest(CMD_HAND_UP_STATE, TGroupHandProto.handUpStateRequest, request, groupId, callback);
    }

    @Override
    public void requestMicList(int groupId, TGroupMicProto.MicListRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        sendRoomRequest(CMD_MIC_LIST, TGroupMicProto.micListRequest, request, groupId, callback);
    }

    @Override
    public void requestMicState(int groupId, TGroupMicProto.MicStateRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        sendRoomRequest(CMD_MIC_STATE, TGroupMicProto.micStateRequest, request, groupId, callback);
    }

    @Override
    public void requestMicCount(int groupId, TGroupMicProto.MicCountRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        sendRoomRequest(CMD_MIC_COUNT, TGroupMicProto.micCountRequest, request, groupId, callback);
    }

    @Override
    public void requestMicAddOther(int groupId, TGroupMicProto.MicAddOtherRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        sendRoomRequest(CMD_MIC_ADD_OTHER, TGroupMicProto.micAddOtherRequest, request, groupId, callback);
    }

    @Override
    public void requestMicDelOther(int groupId, TGroupMicProto.MicDelOtherRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        sendRoomRequest(CMD_MIC_DEL_OTHER, TGroupMicProto.micDelOtherRequest, request, groupId, callback);
    }

    /** The tgroup service answers only TGroupMessages: the IdPacket rides in one, as the group channels' packets do. */
    @Override
    public void requestVideoList(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(CMD_VIDEO_LIST).sendGroupRequest(packet, callback);
    }

    @Override
    public void requestMoveOtherVideoOff(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        HttpHelper.sendProtoRequest(TGROUP_SERVICE_ID, CMD_MOVE_VIDEO_OFF, packet, callback);
    }

    @Override
    public void requestInviteVideo(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        HttpHelper.sendProtoRequest(TGROUP_SERVICE_ID, CMD_INVITE_VIDEO, packet, callback);
    }

    @Override
    public void requestActiveUserList(int groupId, ResponseCallback<PacketBase.Packet> callback) {
        sendGroupPacket(CMD_ACTIVE_USER_LIST, PacketTGroup.activeUserListRequest,
                PacketTGroup.ActiveUserListRequest.newBuilder().setGroupId(groupId).build(), callback);
    }

    @Override
    public void requestVideoStatus(int groupId, int isUser, ResponseCallback<PacketBase.Packet> callback) {
        sendGroupPacket(CMD_VIDEO_STATUS, PacketTGroup.videoStatusRequest,
                PacketTGroup.VideoStatusRequest.newBuilder().setGroupId(groupId).setIsUser(isUser).build(), callback);
    }

    @Override
    public void requestVideoFlag(int groupId, int isUser, ResponseCallback<PacketBase.Packet> callback) {
        sendGroupPacket(CMD_VIDEO_FLAG, PacketTGroup.videoFlagRequest,
                PacketTGroup.VideoFlagRequest.newBuilder().setGroupId(groupId).setIsUser(isUser).build(), callback);
    }

    @Override
    public void requestVideoSwitch(int groupId, int status, ResponseCallback<PacketBase.Packet> callback) {
        sendGroupPacket(CMD_VIDEO_SWITCH, PacketTGroup.videoSwitchRequest,
                PacketTGroup.VideoSwitchRequest.newBuilder().setGroupId(groupId).setStatus(status).build(), callback);
    }

    @Override
    public void requestVideoCount(int groupId, ResponseCallback<PacketBase.Packet> callback) {
        sendGroupPacket(CMD_VIDEO_COUNT, PacketTGroup.videoCountRequest,
                PacketTGroup.VideoCountRequest.newBuilder().setGroupId(groupId).build(), callback);
    }

    @Override
    public void requestVideoUserState(int groupId, ResponseCallback<PacketBase.Packet> callback) {
        sendGroupPacket(CMD_VIDEO_USER_STATE, PacketTGroup.videoUserStateRequest,
                PacketTGroup.VideoUserStateRequest.newBuilder().setGroupId(groupId).build(), callback);
    }

    private <T extends MessageLite> void sendRoomRequest(int cmd,
            GeneratedMessageLite.GeneratedExtension<CCNativeTGroupBase.TGroupMessage, T> extension,
            T request, int groupId, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, cmd, extension, request, groupId, callback);
    }

    /**
     * The request goes out as a Packet with a TGroupRequest body; the whole reply Packet comes back.
     */
    private <T extends MessageLite> void sendGroupPacket(int cmd,
            GeneratedMessageLite.GeneratedExtension<PacketBase.TGroupRequest, T> extension,
            T request, ResponseCallback<PacketBase.Packet> callback) {
        PacketBase.Packet packet = PacketBase.Packet.newBuilder()
                .setTgroupRequest(PacketBase.TGroupRequest.newBuilder().setExtension(extension, request))
                .build();
        HttpHelper.sendPacketRequest(TGROUP_SERVICE_ID, cmd, packet, callback);
    }
}
