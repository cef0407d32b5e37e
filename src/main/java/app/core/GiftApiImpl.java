package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.pb.PacketBase;

/**
 * GiftApi on the tgroup service: the element requests carry their body in the IdPacket, which rides
 * in a TGroupMessage as the group channels' packets do (the tgroup service answers only
 * TGroupMessages); the preset and demonstration requests ride on the room's TGroupMessage too.
 */
public class GiftApiImpl implements GiftApi {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_WB_ELEMENT_IDS = 36897;
    private static final int CMD_WB_DEL_ELEMENT = 36899;
    private static final int CMD_WB_ADD_ELEMENT = 36901;
    private static final int CMD_PPT_ELEMENT_IDS = 36903;
    private static final int CMD_PPT_DEL_ELEMENT = 36905;
    private static final int CMD_PPT_ADD_ELEMENT = 36907;
    private static final int CMD_WB_AUTHORIZED_USERS = 36909;
    private static final int CMD_WB_PRESET = 36911;
    private static final int CMD_WB_DEMONSTRATE = 36913;

    private static volatile GiftApiImpl instance = null;

    private GiftApiImpl() {
    }

    public static GiftApiImpl getInstance() {
        if (instance == null) {
            synchronized (GiftApiImpl.class) {
                if (instance == null) {
                    instance = new GiftApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void requestWbElementIds(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(CMD_WB_ELEMENT_IDS).sendGroupRequest(packet, callback);
    }

    @Override
    public void requestWbDelElement(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(CMD_WB_DEL_ELEMENT).sendGroupRequest(packet, callback);
    }

    @Override
    public void requestWbAddElement(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(CMD_WB_ADD_ELEMENT).sendGroupRequest(packet, callback);
    }

    @Override
    public void requestPptElementIds(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(CMD_PPT_ELEMENT_IDS).sendGroupRequest(packet, callback);
    }

    @Override
    public void requestPptDelElement(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(CMD_PPT_DEL_ELEMENT).sendGroupRequest(packet, callback);
    }

    @Override
    public void requestPptAddElement(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(CMD_PPT_ADD_ELEMENT).sendGroupRequest(packet, callback);
    }

    @Override
    public void requestWbAuthorizedUsers(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        new ConnectionManager.GroupChannel(CMD_WB_AUTHORIZED_USERS).sendGroupRequest(packet, callback);
    }

    @Override
    public void requestWb(int groupId, WhiteboardPackets.wbPresetReq request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_WB_PRESET, WhiteboardPackets.wbPresetRequest, request, groupId, callback);
    }

    @Override
    public void requestWbDemonstrate(int groupId, WhiteboardPackets._reqT request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_WB_DEMONSTRATE, WhiteboardPackets.wbDemonstrateRequest, request, groupId, callback);
    }
}
