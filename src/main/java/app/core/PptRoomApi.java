package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.pb.PacketBase;

/**
 * The PPT room's requests: its demonstration and board element on the room's TGroupMessage, the
 * animation text, the count and the member list as Requests that carry the group id.
 */
public interface PptRoomApi {

    void requestForGroup(int groupId, RoomPackets.PptDemonstrateRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void send(int groupId, RoomPackets.WhiteBoardElementRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void submit(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void request(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void fetch(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);
}
