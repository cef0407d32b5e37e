package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

/**
 * The class's flower requests: the count, the flowers received and a present, each on the
 * course's TGroupMessage.
 */
public interface FlowerApi {

    void sendCountRequest(int courseId, FlowerPacket.FlowerCountRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendRecvRequest(int courseId, FlowerPacket.FlowerRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendFlowerRequest(int courseId, FlowerPacket.FlowerPresentRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);
}
