package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.pb.PacketBase;

/**
 * PptRoomApi on the tgroup service, one command id a request.
 */
public class CommentApiImpl implements PptRoomApi {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_PPT_DEMONSTRATE = 36929;
    private static final int CMD_WB_ELEMENT = 36931;
    private static final int CMD_PPT_ANIMATION_MSG = 36933;
    private static final int CMD_COUNT = 36935;
    private static final int CMD_MEMBER_LIST = 36937;

    private static volatile CommentApiImpl instance = null;

    private CommentApiImpl() {
    }

    public static CommentApiImpl getInstance() {
        if (instance == null) {
            synchronized (CommentApiImpl.class) {
                if (instance == null) {
                    instance = new CommentApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void requestForGroup(int groupId, RoomPackets.PptDemonstrateRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_PPT_DEMONSTRATE, RoomPackets.pptDemonstrateRequest, request, groupId, callback);
    }

    @Override
    public void send(int groupId, RoomPackets.WhiteBoardElementRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_WB_ELEMENT, RoomPackets.whiteBoardElementRequest, request, groupId, callback);
    }

    @Override
    public void submit(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(TGROUP_SERVICE_ID, CMD_PPT_ANIMATION_MSG, request, callback);
    }

    @Override
    public void request(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(TGROUP_SERVICE_ID, CMD_COUNT, request, callback);
    }

    @Override
    public void fetch(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(TGROUP_SERVICE_ID, CMD_MEMBER_LIST, request, callback);
    }
}
