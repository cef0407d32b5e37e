package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

/**
 * FlowerApi on the tgroup service.
 */
public class ReportApiImpl implements FlowerApi {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_FLOWER_COUNT = 36961;
    private static final int CMD_FLOWER_RECV = 36963;
    private static final int CMD_FLOWER_PRESENT = 36965;

    private static volatile ReportApiImpl instance = null;

    private ReportApiImpl() {
    }

    public static ReportApiImpl getInstance() {
        if (instance == null) {
            synchronized (ReportApiImpl.class) {
                if (instance == null) {
                    instance = new ReportApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendCountRequest(int courseId, FlowerPacket.FlowerCountRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_FLOWER_COUNT, FlowerPacket.countRequestExtension, request, courseId, callback);
    }

    @Override
    public void sendRecvRequest(int courseId, FlowerPacket.FlowerRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_FLOWER_RECV, FlowerPacket.recvRequestExtension, request, courseId, callback);
    }

    @Override
    public void sendFlowerRequest(int courseId, FlowerPacket.FlowerPresentRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_FLOWER_PRESENT, FlowerPacket.presentRequestExtension, request, courseId, callback);
    }
}
