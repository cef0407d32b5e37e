package app.core;

import com.quavivik.pb.PacketBase;

/**
 * Per-room hooks. Every method except the two response hooks takes the int room id first. Queries
 * report through a ResultCallback rather than a return value.
 */
public interface RoomRequestCallbacks {
    void sendStatus(int roomId, RoomPackets.Status request);

    void sendFlag(int roomId, RoomPackets.Flag request);

    void sendText(int roomId, String text);

    void sendDetail(int roomId, RoomPackets.Detail request);

    void requestStop(int roomId);

    void requestCount(int roomId, int memberId, int queryId, ResultCallback<Integer> callback);

    void requestResult(int roomId, ResultCallback<MemberListPage> callback);

    void sendInfo(int roomId, RoomPackets.Info request);

    void sendPair(int roomId, int number);

    void sendMemberAction(int roomId, RoomPackets.MemberAction request);

    void sendExtendedDetail(int roomId, RoomPackets.ExtendedDetail request);

    void sendAction(int roomId, RoomPackets.Action request);

    void sendRoomAction(int roomId, RoomPackets.RoomAction request);

    /**
     * onError and onTimeout get the raw response packet, not a callback result.
     */
    void onError(PacketBase.ResponsePacket response);

    void onTimeout(PacketBase.ResponsePacket response);
}
