package app.core;

import com.quavivik.pb.PacketBase;

/**
 * The legality check request.
 */
public interface LegalityService {

    void sendPacket(PacketBase.LegalityRequest request, ResponseCallback<PacketBase.LegalityResponse> callback);
}
