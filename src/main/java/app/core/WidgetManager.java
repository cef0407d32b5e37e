/*
 * Sends widget requests to the server and turns incoming widget notifications into events for the
 * schedule repository. The two query methods build a protobuf request from a WidgetCommonInfo
 * header and a request body, send it through the rank API, and unpack the matching extension of
 * the reply for the caller's callback. The four notification handlers each accept one notify
 * extension. Each converts the packet header back into a WidgetCommonInfo and passes a payload to
 * sendCodeValue under its own code from 1 to 4. A single shared instance is created lazily through
 * getInstance.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetInfoVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.widget.PacketWidget;

import java.util.ArrayList;
import java.util.List;

public class WidgetManager implements WidgetRequestCallbacks {

    private static final String TAG = WidgetManager.class.getSimpleName();

    private static byte[] LOCK = new byte[0];
    private static volatile WidgetRequestCallbacks instance = null;

    private WidgetManager() {

    }

    public static WidgetRequestCallbacks getInstance() {
        if(instance == null) {
            synchronized(LOCK) {
                if(instance == null) {
                    instance = new WidgetManager();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void queryWidgetText(final WidgetCommonInfo widgetCommonInfo, String jsonData, final ResultCallback<String> callback) {
        Logger.debug(TAG, "sendDataBroadcastRequest request");
        // Each query builds its own response callback, which captures the caller's callback and
        // unwraps one extension from the reply.
        ErrorResultCallback stringCallback = new ErrorResultCallback<PacketBase.WidgetResponse>() {
            @Override
            public void onSuccess(PacketBase.WidgetResponse result) {
                Logger.debug(TAG, "sendDataBroadcastRequest response success");
                // A reply without the broadcast data extension ends here with only a log line; the
                // caller's callback gets neither success nor failure.
                if(result == null || !result.hasExtension(PacketWidget.broadcastDataResponse)) {
                    Logger.debug(TAG, "sendDataBroadcastRequest response is null");
                    return;
                }
                PacketWidget.BroadcastDataResponse response = result.getExtension(PacketWidget.broadcastDataResponse);
                if(response != null) {
                    Logger.debug(TAG, "sendDataBroadcastRequest response data: " + response.getJsonData());
                    if(callback != null) {
                        // The reply's JSON text is passed on unchanged.
                        callback.onSuccess(response.getJsonData());
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String reason) {
                Logger.debug(TAG, "sendDataBroadcastRequest response failure");
                if(callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        };
        PacketWidget.BroadcastDataRequest.Builder from = PacketWidget.BroadcastDataRequest.newBuilder();
        from.setJsonData(jsonData);
        // The body is wrapped under the broadcast data extension and carries the header built by
        // toPacketInfo.
        PacketBase.WidgetRequest build = PacketBuilders.buildRequest(PacketWidget.broadcastDataRequest, from.build(), toPacketInfo(widgetCommonInfo));
        ApiFactory.getInstance().getRankApi().requestWidgetDetail(build, stringCallback);
    }

    @Override
    public void queryWidgets(WidgetCommonInfo widgetCommonInfo, long userId, final ResultCallback<List<WidgetInfoVo>> callback) {
        Logger.debug(TAG, "sendUserWidgetsListRequest request");
        ErrorResultCallback stringCallback = new ErrorResultCallback<PacketBase.WidgetResponse>() {
            @Override
            public void onSuccess(PacketBase.WidgetResponse result) {
                Logger.debug(TAG, "sendUserWidgetsListRequest response success");
                // As in queryWidgetText, a reply without the user widgets extension ends without
                // any callback.
                if(result == null || !result.hasExtension(PacketWidget.userWidgetsResponse)) {
                    Logger.debug(TAG, "sendUserWidgetsListRequest response is null");
                    return;
                }
                PacketWidget.UserWidgetsResponse response = result.getExtension(PacketWidget.userWidgetsResponse);
                if(response != null) {
                    // Only the number of widgets is logged, not their content.
                    Logger.debug(TAG, "sendUserWidgetsListRequest response data: " + response.getWidgetsCount());
                    List<WidgetInfoVo> widgetInfoVoList = toWidgetInfoVoList(response.getWidgetsList());
                    callback.onSuccess(widgetInfoVoList);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String reason) {
                Logger.debug(TAG, "sendUserWidgetsListRequest response failure");
                if(callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        };
        PacketWidget.UserWidgetsRequest.Builder from = PacketWidget.UserWidgetsRequest.newBuilder();
        // The user id is narrowed to int for the request field, so ids outside the int range wrap
        // to a different value.
        from.setUserId((int) userId);
        PacketBase.WidgetRequest build = PacketBuilders.buildRequest(PacketWidget.userWidgetsRequest, from.build(), toPacketInfo(widgetCommonInfo));
        ApiFactory.getInstance().getRankApi().requestWidgetList(build, stringCallback);
    }

    private PacketBase.WidgetHeader toPacketInfo(WidgetCommonInfo widgetCommonInfo) {
        PacketBase.WidgetHeader.Builder from = PacketBase.WidgetHeader.newBuilder();
        // A null info yields a header with no fields set.
        if(widgetCommonInfo == null) {
            return from.build();
        }

        // The key is set only when non-empty because protobuf string setters reject null; the
        // other three fields are copied as they are.
        if(!TextUtils.isEmpty(widgetCommonInfo.getWidgetKey())) {
            from.setWidgetKey(widgetCommonInfo.getWidgetKey());
        }
        from.setBusinessType(widgetCommonInfo.getBusinessType());
        from.setSceneId(widgetCommonInfo.getSceneId());
        from.setSceneType(widgetCommonInfo.getSceneType());
        return from.build();
    }

    /**
     * Never returns null: a null header gives a WidgetCommonInfo with all fields unset, so the
     * handlers can read getSceneId for logging without a check.
     */
    private WidgetCommonInfo toCommonInfo(PacketBase.WidgetHeader info) {
        WidgetCommonInfo widgetCommonInfo = new WidgetCommonInfo();
        if(info != null) {
            widgetCommonInfo.setWidgetKey(info.getWidgetKey());
            widgetCommonInfo.setBusinessType(info.getBusinessType());
            widgetCommonInfo.setSceneId(info.getSceneId());
            widgetCommonInfo.setSceneType(info.getSceneType());
        }
        return widgetCommonInfo;
    }

    private List<WidgetInfoVo> toWidgetInfoVoList(List<PacketWidget.UserWidgetsResponse.WidgetItem> list) {
        List<WidgetInfoVo> listInfoVo = new ArrayList<>();
        // Only the owner id and widget key of each item are copied, and a null list gives an empty
        // result.
        if(list != null) {
            for(PacketWidget.UserWidgetsResponse.WidgetItem object : list) {
                WidgetInfoVo infoVo = new WidgetInfoVo();
                infoVo.setOwnerId(object.getOwnerId());
                infoVo.setWidgetKey(object.getWidgetKey());

                listInfoVo.add(infoVo);
            }
        }
        return listInfoVo;
    }

    @Override
    public void onFailure(PacketBase.Notify response) {
        Logger.debug(TAG, "notifyWidgetEnd");
        // Handles only the widget end notification; any other notify is logged and dropped.
        if(response == null || !response.hasExtension(PacketWidget.widgetEndNotify)) {
            Logger.debug(TAG, "notifyWidgetEnd response result is null");
            return;
        }
        PacketWidget.WidgetEndNotify result = response.getExtension(PacketWidget.widgetEndNotify);
        WidgetCommonInfo widgetCommonInfo = toCommonInfo(response.getWidgetHeader());
        if(result != null) {
            Logger.debug(TAG, "notifyWidgetEnd: operator:" + result.getOperatorId() + "; widget id:" + widgetCommonInfo.getSceneId());
            CodeDispatcher repository = ServiceLocator.getInstance().getScheduleRepository();
            // Code 2 carries the bare WidgetCommonInfo as its payload; receivers tell the payload
            // types apart by this code.
            repository.sendCodeValue(2, widgetCommonInfo);
        }
    }

    @Override
    public void onTimeout(PacketBase.Notify response) {
        Logger.debug(TAG, "notifyWidgetReceiveData");
        // Handles only the widget data notification.
        if(response == null || !response.hasExtension(PacketWidget.widgetDataNotify)) {
            Logger.debug(TAG, "notifyWidgetReceiveData response result is null");
            return;
        }
        PacketWidget.WidgetDataNotify result = response.getExtension(PacketWidget.widgetDataNotify);
        WidgetCommonInfo widgetCommonInfo = toCommonInfo(response.getWidgetHeader());
        if(result != null) {
            Logger.debug(TAG, "notifyWidgetReceiveData: widget info:" + widgetCommonInfo.getSceneId() + "; json data:" + result.getJsonData());
            WidgetBroadcastData broadcastData = new WidgetBroadcastData();
            broadcastData.setWidgetCommonInfo(widgetCommonInfo);
            broadcastData.setJsonData(result.getJsonData());

            CodeDispatcher repository = ServiceLocator.getInstance().getScheduleRepository();
            // Code 3 carries the header together with the notification's JSON text.
            repository.sendCodeValue(3, broadcastData);
        }
    }

    @Override
    public void onError(PacketBase.Notify response) {
        Logger.debug(TAG, "notifyWidgetUserOffline");
        // Handles only the user offline notification.
        if(response == null || !response.hasExtension(PacketWidget.widgetUserOfflineNotify)) {
            Logger.debug(TAG, "notifyWidgetUserOffline response result is null");
            return;
        }
        PacketWidget.WidgetUserOfflineNotify result = response.getExtension(PacketWidget.widgetUserOfflineNotify);
        WidgetCommonInfo widgetCommonInfo = toCommonInfo(response.getWidgetHeader());
        if(result != null) {
            Logger.debug(TAG, "notifyWidgetUserOffline: json data:" + result.getJsonData() + "; widget id:" + widgetCommonInfo.getSceneId());
            WidgetUserLeaveVo leaveVo = new WidgetUserLeaveVo();
            leaveVo.setWidgetCommonInfo(widgetCommonInfo);
            leaveVo.setUserId(result.getUserId());
            leaveVo.setJsonData(result.getJsonData());

            CodeDispatcher repository = ServiceLocator.getInstance().getScheduleRepository();
            // Code 4 carries the header, the user id from the notification and its JSON text.
            repository.sendCodeValue(4, leaveVo);
        }
    }

    @Override
    public void onCancel(PacketBase.Notify response) {
        Logger.debug(TAG, "notifyWidgetStart");
        if(response == null || !response.hasExtension(PacketWidget.widgetStartNotify)) {
            Logger.debug(TAG, "notifyWidgetStart response result is null");
            return;
        }
        PacketWidget.WidgetStartNotify result = response.getExtension(PacketWidget.widgetStartNotify);
        WidgetCommonInfo widgetCommonInfo = toCommonInfo(response.getWidgetHeader());
        // Unlike the other handlers, this one also drops a start notification whose header has no
        // widget key; that key is copied into the WidgetInfoVo below.
        if(result != null && !TextUtils.isEmpty(widgetCommonInfo.getWidgetKey())) {
            Logger.debug(TAG, "notifyWidgetStart: operator:" + result.getOperatorId() + "; widget id:" + widgetCommonInfo.getSceneId());
            WidgetInfoVo infoVo = new WidgetInfoVo();
            infoVo.setOwnerId(result.getOperatorId());
            infoVo.setWidgetKey(widgetCommonInfo.getWidgetKey());

            WidgetFullObject fullObject = new WidgetFullObject();
            fullObject.setWidgetCommonInfo(widgetCommonInfo);
            fullObject.setWidgetInfoVo(infoVo);

            CodeDispatcher repository = ServiceLocator.getInstance().getScheduleRepository();
            // Code 1 carries both the header and a WidgetInfoVo whose owner is the operator taken
            // from the notification.
            repository.sendCodeValue(1, fullObject);
        }
    }
}
