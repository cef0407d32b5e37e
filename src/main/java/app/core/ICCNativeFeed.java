package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.quavivik.pb.PacketBase;

/**
 * The live room's media requests: its users and video info, the desktop, the video start and
 * stop, the usable time, the recording, the speak list and the relayed video info. Each request
 * but the last rides on the room's TGroupMessage.
 */
public interface ICCNativeFeed {

    void sendMediaUserInfo(int groupId, TGroupProto.MediaUserInfoRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendMediaVideoInfo(int groupId, TGroupProto.MediaVideoInfoRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendDesktopInfo(int groupId, TGroupProto.DesktopInfoRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendVideoStart(int groupId, TGroupProto.VideoStartRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendVideoStop(int groupId, TGroupProto.VideoStopRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendUsableTime(int groupId, TGroupProto.UsableTimeRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendRecordStart(int groupId, CCNativeTGroupMedia.RecordStartRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendRecordStop(int groupId, CCNativeTGroupMedia.RecordStopRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendRecordInfo(int groupId, CCNativeTGroupMedia.RecordInfoRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void request(int groupId, CCNativeTGroupMedia.SpeakListRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendPacket(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);
}
