package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.pb.PacketBase;

/**
 * The whiteboard's and the PPT board's element requests (ids, add, delete), the authorized users,
 * the preset board and the demonstration.
 */
public interface GiftApi {

    void requestWbElementIds(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestWbDelElement(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestWbAddElement(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestPptElementIds(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestPptDelElement(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestPptAddElement(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestWbAuthorizedUsers(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void requestWb(int groupId, WhiteboardPackets.wbPresetReq request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestWbDemonstrate(int groupId, WhiteboardPackets._reqT request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);
}
