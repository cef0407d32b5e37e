/*
 * Declares two request operations that return nothing and report their outcomes through a
 * ResponseCallback.
 */
package app.core;

import com.quavivik.pb.PacketBase;

public interface ApiService {

    /**
     * 发送packet请求
     *
     * @param packet
     * @param resultCallback
     */
    void sendPacket(PacketBase.MiscRequest packet, ResponseCallback<PacketBase.MiscResponse> resultCallback);

    void requestWithStatus(String url, int type, ResponseCallback<String> resultCallback);

}
