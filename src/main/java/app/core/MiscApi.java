/*
 * Holds a lazily created shared instance for two unrelated calls. One sends a MiscRequest protobuf
 * packet through HttpHelper and expects a MiscResponse back. The other is a GET that asks whether
 * a user is on the whitelist and returns the raw body as a String. Both hand their results to the
 * caller's ResponseCallback.
 */
package app.core;

import com.quavivik.ralnotor.remote.http.HttpRequestType;
import com.quavivik.pb.PacketBase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 杂项下接口集合
 */
public class MiscApi implements ApiService {
    private final String packetType = "Types";

    private static final String TIMESTAMP_ACTION = "GetCurrentTimeStamp";
    private static final String SOURCE_KEY = "source";
    private static final String FUNC_KEY = "func";
    private static final String TOKEN_KEY = "token";

    public static final String WHITELIST_PATH = "im/v1.1/users/%s/is_whitelist";

    private static byte[] LOCK = new byte[0];

    private static volatile MiscApi INSTANCE = null;

    private MiscApi() {}

    /**
     * Uses the same double-checked locking as the other API singletons; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static MiscApi getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new MiscApi();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    @Override
    public void sendPacket(PacketBase.MiscRequest packet, ResponseCallback<PacketBase.MiscResponse> callback) {
        HttpHelper.sendPacketBodyRequest(11, 5, PacketBase.Packet.BodyCase.MISC_REQUEST, packet, PacketBase.Packet.BodyCase.MISC_RESPONSE, callback);
    }

    @Override
    public void requestWithStatus(final String accessToken, final int userId, ResponseCallback<String> callback) {
        // The user id is turned into text and fills the path slot, e.g. userId 1001 gives
        // im/v1.1/users/1001/is_whitelist after the zone URL.
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(WHITELIST_PATH, String.valueOf(userId));
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("access_token", accessToken);
        doRequest(HttpRequestType.Get, url, "", queryParams, null, String.class, callback);
    }

    /**
     * Thin pass-through to HttpHelper.getAsync that keeps the generic body type tied to the
     * callback type.
     */
    private <D extends Serializable> void doRequest(final HttpRequestType requestType, final String url,
            final String content, HashMap<String, String> queryParams,
            HashMap<String, Object> headers, Class<D> clz, final ResponseCallback<D> callback) {
        HttpHelper.getAsync(requestType, url, content, queryParams, headers, clz, callback);
    }
}
