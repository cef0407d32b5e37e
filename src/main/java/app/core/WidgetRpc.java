/*
 * Sends widget list and detail requests as WIDGET_REQUEST bodies on WIDGET_SERVICE_ID and hands
 * the WIDGET_RESPONSE body to the caller's callback, all through one lazily built shared instance.
 */
package app.core;

import com.quavivik.pb.PacketBase;

public class WidgetRpc implements RankApi {

    private static final int WIDGET_SERVICE_ID = 15;

    private WidgetRpc() {

    }

    private static volatile RankApi instance = null;

    /**
     * This returns only after the lock is released; the volatile field makes the unlocked read see
     * a fully built WidgetRpc.
     */
    public static RankApi getInstance() {
        if (instance == null) {
            synchronized (WidgetRpc.class) {
                if (instance == null) {
                    instance = new WidgetRpc();
                }
            }
        }

        return instance;
    }

    @Override
    public void requestWidgetList(PacketBase.WidgetRequest requestBody, ResponseCallback<PacketBase.WidgetResponse> callback) {
        HttpHelper.sendPacketBodyRequest(WIDGET_SERVICE_ID,
                4,
                PacketBase.Packet.BodyCase.WIDGET_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.WIDGET_RESPONSE,
                callback);
    }

    @Override
    public void requestWidgetDetail(final PacketBase.WidgetRequest requestBody,
            final ResponseCallback<PacketBase.WidgetResponse> callback) {
        // Detail uses command 7 with the same body cases as the list call's command 4.
        HttpHelper.sendPacketBodyRequest(WIDGET_SERVICE_ID,
                7,
                PacketBase.Packet.BodyCase.WIDGET_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.WIDGET_RESPONSE,
                callback);
    }
}
