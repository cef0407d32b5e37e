package app.core;

import com.quavivik.pb.PacketBase;

/**
 * The notice list request.
 */
public interface ClassApi {

    void request(PacketBase.NoticeRequestPacket packet, ResponseCallback<PacketBase.NoticeResponsePacket> callback);
}
