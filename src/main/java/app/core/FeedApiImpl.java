package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.quavivik.pb.PacketBase;

/**
 * ICCNativeFeed on the tgroup service, one command id a request.
 */
public class FeedApiImpl implements ICCNativeFeed {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_MEDIA_USER_INFO = 36949;
    private static final int CMD_MEDIA_VIDEO_INFO = 36951;
    private static final int CMD_DESKTOP_INFO = 36953;
    private static final int CMD_VIDEO_START = 36955;
    private static final int CMD_VIDEO_STOP = 36957;
    private static final int CMD_USABLE_TIME = 36959;
    private static final int CMD_RECORD_START = 37011;
    private static final int CMD_RECORD_STOP = 37013;
    private static final int CMD_RECORD_INFO = 37015;
    private static final int CMD_SPEAK_LIST = 36945;
    private static final int CMD_RELAY_VIDEO_INFO = 36947;

    private static volatile FeedApiImpl instance = null;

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
    public void sendMediaUserInfo(int groupId, TGroupProto.MediaUserInfoRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_MEDIA_USER_INFO, TGroupProto.mediaUserInfoRequest, request, groupId, callback);
    }

    @Override
    public void sendMediaVideoInfo(int groupId, TGroupProto.MediaVideoInfoRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_MEDIA_VIDEO_INFO, TGroupProto.mediaVideoInfoRequest, request, groupId, callback);
    }

    @Override
    public void sendDesktopInfo(int groupId, TGroupProto.DesktopInfoRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_DESKTOP_INFO, TGroupProto.desktopInfoRequest, request, groupId, callback);
    }

    @Override
    public void sendVideoStart(int groupId, TGroupProto.VideoStartRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_VIDEO_START, TGroupProto.videoStartRequest, request, groupId, callback);
    }

    @Override
    public void sendVideoStop(int groupId, TGroupProto.VideoStopRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_VIDEO_STOP, TGroupProto.videoStopRequest, request, groupId, callback);
    }

    @Override
    public void sendUsableTime(int groupId, TGroupProto.UsableTimeRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_USABLE_TIME, TGroupProto.usableTimeRequest, request, groupId, callback);
    }

    @Override
    public void sendRecordStart(int groupId, CCNativeTGroupMedia.RecordStartRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_RECORD_START, CCNativeTGroupMedia.recordStartRequest, request, groupId, callback);
    }

    @Override
    public void sendRecordStop(int groupId, CCNativeTGroupMedia.RecordStopRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_RECORD_STOP, CCNativeTGroupMedia.recordStopRequest, request, groupId, callback);
    }

    @Override
    public void sendRecordInfo(int groupId, CCNativeTGroupMedia.RecordInfoRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_RECORD_INFO, CCNativeTGroupMedia.recordInfoRequest, request, groupId, callback);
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
