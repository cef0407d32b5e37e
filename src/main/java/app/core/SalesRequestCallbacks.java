/*
 * Declares the sales contract: a status check and two lookups that answer through ResultCallback,
 * plus three handlers for PacketBase.TGroupNotify.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.object.SalesInfo;
import com.quavivik.ralnotor.business.sales.object.SalesDetailVo;
import com.quavivik.pb.PacketBase;

public interface SalesRequestCallbacks {
    /**
     * roomId is a long here but an int in querySalesInfo.
     */
    void checkSalesStatus(String appId, long roomId, ResultCallback<Boolean> callback);

    void onError(PacketBase.TGroupNotify response);

    void onFailure(PacketBase.TGroupNotify response);

    void querySalesInfo(int roomId, ResultCallback<SalesInfo> callback);

    void querySalesDetail(String appId, long productId, ResultCallback<SalesDetailVo> callback);

    void onTimeout(PacketBase.TGroupNotify response);
}
