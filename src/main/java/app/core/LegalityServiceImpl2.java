package app.core;

import com.quavivik.pb.PacketBase;

/**
 * LegalityService on the legality service: the request and the answer as the Packet's legality
 * bodies.
 */
public class LegalityServiceImpl2 implements LegalityService {

    private static final int LEGALITY_SERVICE_ID = 14;

    private static final int CMD_LEGALITY_CHECK = 1;

    private static volatile LegalityServiceImpl2 instance = null;

    private LegalityServiceImpl2() {
    }

    public static LegalityServiceImpl2 getInstance() {
        if (instance == null) {
            synchronized (LegalityServiceImpl2.class) {
                if (instance == null) {
                    instance = new LegalityServiceImpl2();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendPacket(PacketBase.LegalityRequest request, ResponseCallback<PacketBase.LegalityResponse> callback) {
        HttpHelper.sendPacketBodyRequest(LEGALITY_SERVICE_ID, CMD_LEGALITY_CHECK,
                PacketBase.Packet.BodyCase.LEGALITY_REQUEST, request,
                PacketBase.Packet.BodyCase.LEGALITY_RESPONSE, callback);
    }
}
