package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;

/**
 * Singleton client for tgroup calls. Each method pairs a fixed service id and command id with a
 * request body and hands it to HttpHelper.
 */
public class TGroupRpc implements SearchApi2 {

    private static final int TGROUP_SERVICE_ID = 12;
    private static final int TGROUP_CMD_ID = 12;
    private static final int ANSWER_CARD_INFO_CMD_ID = 36993;
    private static final int ANSWER_COUNT_CMD_ID = 36995;

    private TGroupRpc() {

    }

    private static volatile TGroupRpc instance = null;

    /**
     * Lazy creation with a second null check inside the lock, so two threads that both pass the
     * first check still create only one instance.
     */
    public static TGroupRpc getInstance() {
        if (instance == null) {
            synchronized (TGroupRpc.class) {
                if (instance == null) {
                    instance = new TGroupRpc();
                }
                return instance;
            }
        }

        return instance;
    }

    @Override
    public void sendNativeRequest(int tgId, QuizProtos.StateRequest request,
            final ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        // The command id and the extension travel as a pair. request is carried in the NativePacket
        // field that the extension names.
        sendTGroupExtensionRequest(32986, QuizProtos.stateRequest, request, tgId, callback);
    }

    @Override
    public void sendNativeRequestAlt(int tgId, QuizProtos.CardRequest request,
            final ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        // Same path as sendNativeRequest; only the command id and the extension differ.
        sendTGroupExtensionRequest(32989, QuizProtos.cardRequest, request, tgId, callback);
    }

    @Override
    public void requestTGroupList(final PacketBase.TGroupRequest requestBody,
            final ResponseCallback<PacketBase.TGroupResponse> callback) {
        // List and info both send a TGroupRequest body and expect a TGroupResponse. They differ
        // only by command id, 170 versus 182.
        HttpHelper.sendPacketBodyRequest(12,
                170,
                PacketBase.Packet.BodyCase.TGROUP_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.TGROUP_RESPONSE,
                callback);
    }

    @Override
    public void requestTGroupInfo(final PacketBase.TGroupRequest requestBody,
            final ResponseCallback<PacketBase.TGroupResponse> callback) {
        HttpHelper.sendPacketBodyRequest(12,
                182,
                PacketBase.Packet.BodyCase.TGROUP_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.TGROUP_RESPONSE,
                callback);
    }

    /**
     * The answer card's info request, its body in the IdPacket: like the count request, it rides in a
     * TGroupMessage, as the group channels' packets do.
     */
    @Override
    public void sendPacket(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(ANSWER_CARD_INFO_CMD_ID).sendGroupRequest(packet, callback);
    }

    /**
     * The answer sent for the count: the tgroup service answers only TGroupMessages, so the IdPacket rides in one,
     * as the group channels' packets do.
     */
    @Override
    public void sendPacketAsync(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(ANSWER_COUNT_CMD_ID).sendGroupRequest(packet, callback);
    }

    /**
     * T1 ties the body type to the extension, so a body of the wrong type does not compile. T2 is
     * the type the callback receives; the caller fixes it. The service id is always
     * TGROUP_SERVICE_ID, and tgId is passed through unchanged.
     */
    private <T1 extends MessageLite, T2 extends MessageLite> void sendTGroupExtensionRequest(int
            nativeCmdId,
                                           GeneratedMessageLite.GeneratedExtension<CCNativeTGroupBase.TGroupMessage, T1> extension,
                                           final T1 requestBody, int tgId,
                                           final ResponseCallback<T2> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, nativeCmdId, extension,
                requestBody, tgId, callback);
    }
}
