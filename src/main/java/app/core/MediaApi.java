package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.pb.PacketBase;

/**
 * The live room's hand-up, mic and video requests. The hand and mic requests travel as extensions
 * of the room's TGroupMessage, the video ones as packets; each answers the caller's callback.
 */
public interface MediaApi {

    void requestHandList(int groupId, TGroupHandProto.HandListRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestHandStatus(int groupId, TGroupHandProto.HandStatusRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestHandUpState(int groupId, TGroupHandProto.HandUpStateRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestMicList(int groupId, TGroupMicProto.MicListRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestMicState(int groupId, TGroupMicProto.MicStateRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestMicCount(int groupId, TGroupMicProto.MicCountRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestMicAddOther(int groupId, TGroupMicProto.MicAddOtherRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestMicDelOther(int groupId, TGroupMicProto.MicDelOtherRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestVideoList(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestMoveOtherVideoOff(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestInviteVideo(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestActiveUserList(int groupId, ResponseCallback<PacketBase.Packet> callback);

    void requestVideoStatus(int groupId, int isUser, ResponseCallback<PacketBase.Packet> callback);

    void requestVideoFlag(int groupId, int isUser, ResponseCallback<PacketBase.Packet> callback);

    void requestVideoSwitch(int groupId, int status, ResponseCallback<PacketBase.Packet> callback);

    void requestVideoCount(int groupId, ResponseCallback<PacketBase.Packet> callback);

    void requestVideoUserState(int groupId, ResponseCallback<PacketBase.Packet> callback);
}
