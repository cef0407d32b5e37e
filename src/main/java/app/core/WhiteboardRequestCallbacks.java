/*
 * Declares the whiteboard contract: send methods that each pass a WhiteboardPackets notify with an
 * int, queries that answer with id lists, draw info or authorization through ResultCallback, and
 * handlers for PacketBase.NotifyPacket. It also carries three refresh overloads and a shake
 * setter, which take no whiteboard packet.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBDrawInfo;
import com.quavivik.pb.PacketBase;

import java.util.List;

public interface WhiteboardRequestCallbacks {
    void queryWbIds(int roomId, ResultCallback<List<Integer>> callback);

    void sendWbExtended(int request, WhiteboardPackets.WbTurnPageNotify bookId);

    /**
     * Same parameter types as queryDrawInfo, so only the method name picks which one runs.
     */
    void queryDrawInfoRange(int recvId, int objectId, int range, ResultCallback<TGroupWBDrawInfo> callback);

    void queryDrawInfo(int recvId, int whiteboardId, int range, ResultCallback<TGroupWBDrawInfo> callback);

    void sendWbStroke(int orgId, WhiteboardPackets.WbDelElementNotify bookId);

    void clearWb(int roomId);

    void sendWbAux(int userId, WhiteboardPackets.WbAddPageNotify request);

    void sendWbCon(int objectId, WhiteboardPackets.WbClearElementsNotify sessionId);

    void sendWbGroup(int roomId, WhiteboardPackets.WbStopNotify groupId);

    void sendWbIf(int objectId, WhiteboardPackets.WbAddElementNotify sessionId);

    void sendWbUpdate(int roomId, WhiteboardPackets.WbLaserPenNotify groupId);

    /**
     * Same signature as queryWbIds; each is a separate abstract method with its own
     * implementation.
     */
    void queryWbList(int roomId, ResultCallback<List<Integer>> callback);

    void queryDrawInfoByText(int roomId, int request, String id, ResultCallback<TGroupWBDrawInfo> callback);

    void sendWbFlag(int objectId, WhiteboardPackets.WbDelPageNotify sessionId);

    void queryAuthorized(int patchId, ResultCallback<TGroupWBAuthorizedInfo> callback);

    void queryDrawInfoRangeByText(int groupId, int pairKey, String requestId, ResultCallback<TGroupWBDrawInfo> callback);

    void setWbPair(int roomId, int pairKey);

    void onAddElementResponse(int groupId, WhiteboardPackets.WbAddElementRsp request);

    void sendWbChange(int srcType, WhiteboardPackets.WbStartNotify destType);

    void onFailure(PacketBase.NotifyPacket response);

    void onError(PacketBase.NotifyPacket response);

    /**
     * The refresh calls reach the app's notify hub: the conversation list, a red dot, and the
     * group notify switch that changed.
     */
    void refresh();

    /**
     * Passing null selects this overload, because the boolean one cannot take null; refresh(true)
     * or refresh(false) picks the boolean overload.
     */
    void refresh(RedDotVo redDot);

    void refresh(boolean notifyChanged);

    /**
     * Keeps the pushed setting value: on when it is greater than 0.
     */
    void setSettingShake(int value);
}
