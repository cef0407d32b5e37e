package app.core;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;

import com.quavivik.pb.PacketBase;

/**
 * The official accounts' requests: the account list and the first-use messages as official
 * account requests, the study operation sent with no answer, the disturb setting and the study
 * messages as public account packets.
 */
public interface NoticeApi {

    void sendRequest(CCNativeOfficialAccountBase.OfficialAccountListRequest request, ResponseCallback<CCNativeOfficialAccountBase.OfficialAccountResponse> callback);

    void sendRequest(CCNativeOfficialAccountBase.FirstUseRequest request, ResponseCallback<CCNativeOfficialAccountBase.OfficialAccountResponse> callback);

    void sendRequest(PacketBase.Packet packet, ResponseCallback<PacketBase.Packet> callback);

    void sendOneWay(CCNativeOfficialAccountBase.StudyOperationRequest request);

    void sendPacket(PacketBase.Packet packet, ResponseCallback<PacketBase.Packet> callback);
}
