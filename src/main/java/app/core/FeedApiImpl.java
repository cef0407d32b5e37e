package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.quavivik.pb.PacketBase;

/**
 * FeedApi on the tgroup service.
 */
public class FeedApiImpl implements FeedApi {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_SPEAK_LIST = 36945;
    private static final int CMD_RELAY_VIDEO_INFO = 36947;

    private static FeedApiImpl instance = null;

    private FeedApiImpl() {
    }

    public static FeedApiImpl getInstance() {
        if (instance == null) {
            synchronized (FeedApiImpl.class) {
                if (instance == null) {
                    instance = new FeedApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void request(int groupId, CCNativeTGroupMedia.SpeakListRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_SPEAK_LIST, CCNativeTGroupMedia.speakListRequest, request, groupId, callback);
    }

    @Override
    public void sendPacket(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        HttpHelper.sendProtoRequest(TGROUP_SERVICE_ID, CMD_RELAY_VIDEO_INFO, packet, callback);
    }
}
