package app.core;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;

import com.quavivik.pb.PacketBase;

/**
 * NoticeApi on the official account service (112, the service of OfficialAccountRegistrar's
 * parsers).
 */
public class NoticeApiImpl implements NoticeApi {

    private static final int OFFICIAL_ACCOUNT_SERVICE_ID = 112;

    private static final int CMD_ACCOUNT_LIST = 3;
    private static final int CMD_FIRST_USE = 9;
    private static final int CMD_STUDY_OPERATION = 11;
    private static final int CMD_STUDY_MESSAGES = 13;
    private static final int CMD_DISTURB_SETTING = 15;

    private static volatile NoticeApiImpl instance = null;

    private NoticeApiImpl() {
    }

    public static NoticeApiImpl getInstance() {
        if (instance == null) {
            synchronized (NoticeApiImpl.class) {
                if (instance == null) {
                    instance = new NoticeApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendRequest(CCNativeOfficialAccountBase.OfficialAccountListRequest request, ResponseCallback<CCNativeOfficialAccountBase.OfficialAccountResponse> callback) {
        HttpHelper.sendProtoExtensionRequest(OFFICIAL_ACCOUNT_SERVICE_ID, CMD_ACCOUNT_LIST, CCNativeOfficialAccountBase.officialAccountListRequest, request, callback);
    }

    @Override
    public void sendRequest(CCNativeOfficialAccountBase.FirstUseRequest request, ResponseCallback<CCNativeOfficialAccountBase.OfficialAccountResponse> callback) {
        HttpHelper.sendProtoExtensionRequest(OFFICIAL_ACCOUNT_SERVICE_ID, CMD_FIRST_USE, CCNativeOfficialAccountBase.firstUseRequest, request, callback);
    }

    @Override
    public void sendRequest(PacketBase.Packet packet, ResponseCallback<PacketBase.Packet> callback) {
        HttpHelper.sendPacketRequest(OFFICIAL_ACCOUNT_SERVICE_ID, CMD_STUDY_MESSAGES, packet, callback);
    }

    @Override
    public void sendOneWay(CCNativeOfficialAccountBase.StudyOperationRequest request) {
        HttpHelper.sendProtoExtensionRequest(OFFICIAL_ACCOUNT_SERVICE_ID, CMD_STUDY_OPERATION, CCNativeOfficialAccountBase.studyOperationRequest, request, null);
    }

    @Override
    public void sendPacket(PacketBase.Packet packet, ResponseCallback<PacketBase.Packet> callback) {
        HttpHelper.sendPacketRequest(OFFICIAL_ACCOUNT_SERVICE_ID, CMD_DISTURB_SETTING, packet, callback);
    }
}
