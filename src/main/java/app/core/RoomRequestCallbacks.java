/*
 * Declares the room contract: send methods that pass RoomPackets Ppt, WhiteBoard and LaserPen
 * notify messages with a room id, a text sender, a count query and a member page query answering
 * through ResultCallback, and two handlers for PacketBase.Notify.
 */
package app.core;

import com.quavivik.pb.PacketBase;

public interface RoomRequestCallbacks {
    void sendStatus(int roomId, RoomPackets.PptStopNotify request);

    void sendFlag(int roomId, RoomPackets.WhiteBoardClearNotify request);

    void sendText(int roomId, String text);

    void sendDetail(int roomId, RoomPackets.PptStartNotify request);

    void requestStop(int roomId);

    void requestCount(int roomId, int memberId, int queryId, ResultCallback<Integer> callback);

    void requestResult(int roomId, ResultCallback<MemberListPage> callback);

    void sendInfo(int roomId, RoomPackets.WhiteBoardAddNotify request);

    /**
     * Takes two plain ints and no callback, so nothing comes back to the caller from this call.
     */
    void sendPair(int roomId, int number);

    void sendMemberAction(int roomId, RoomPackets.PptTurnPageNotify request);

    void sendExtendedDetail(int roomId, RoomPackets.LaserPenNotify request);

    void sendAction(int roomId, RoomPackets.WhiteBoardDelNotify request);

    void sendRoomAction(int roomId, RoomPackets.WhiteBoardResultNotify request);

    void onError(PacketBase.Notify response);

    void onTimeout(PacketBase.Notify response);
}
