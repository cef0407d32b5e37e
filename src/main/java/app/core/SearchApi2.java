package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import com.quavivik.pb.PacketBase;

public interface SearchApi2 {

    void sendNativeRequest(int tgId, QuizProtos.StateRequest pb2, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendNativeRequestAlt(int tgId, QuizProtos.CardRequest pb2, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void requestTGroupList(PacketBase.TGroupRequest requestBody, ResponseCallback<PacketBase.TGroupResponse> callback);

    void requestTGroupInfo(PacketBase.TGroupRequest requestBody, ResponseCallback<PacketBase.TGroupResponse> callback);

    void sendPacket(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    void sendPacketAsync(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

}
