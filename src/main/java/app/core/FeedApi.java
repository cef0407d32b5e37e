package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.quavivik.pb.PacketBase;

/**
 * The live room's speak list and relayed video info requests.
 */
public interface FeedApi {

    void request(int groupId, CCNativeTGroupMedia.SpeakListRequest request, ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback);

    void sendPacket(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);
}
