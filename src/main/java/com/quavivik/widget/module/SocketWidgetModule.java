/*
 * Bridges JavaScript socket messages to a native adapter and matches each reply to the JavaScript
 * promise waiting for it. sendMessage wraps the caller's data in a JSON envelope carrying a
 * command and a sequence number, parks the promise under that number and passes the envelope to
 * the adapter. The adapter's callback leads into handleResult, which resolves or rejects the
 * parked promise or forwards notifications to JavaScript. destroy drops any promises still
 * waiting.
 */
package com.quavivik.widget.module;

import android.util.Log;
import android.util.SparseArray;

import com.quavivik.widget.WidgetJSPromise;
import com.quavivik.widget.annotation.WidgetJSMethod;
import com.quavivik.widget.annotation.WidgetModule;
import com.quavivik.widget.annotation.WidgetNativeMethod;
import com.quavivik.widget.bi.WidgetBI;
import com.quavivik.widget.browser.WidgetView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@WidgetModule(name = "socket")
public class SocketWidgetModule extends BaseModule {

    private static final String DATA_NODE = "data";
    private static final String CMD_NODE = "cmd";
    private static final String SEQ_NO_NODE = "seq_no";
    /**
     * Values of the envelope's cmd field: 1 marks a request, 2 a response and 3 a notification.
     */
    private static final int WIDGET_BROADCAST_REQ = 1;
    private static final int WIDGET_BROADCAST_RES = 2;
    private static final int WIDGET_BROADCAST_NTF = 3;

    private static final String SOCKET_RESPOND = "Socket.onMessage";

    /**
     * Pending promises keyed by sequence number. An entry leaves only when a reply with its number
     * arrives or on destroy.
     */
    private SparseArray<WidgetJSPromise> callbackSparseArray = new SparseArray<>();
    /**
     * The counter is static, so numbers keep rising across all module instances in the process,
     * starting at 1.
     */
    private static int seq_no = 1;

    private OnSocketWidgetAdapter socketWidgetAdapter;

    public SocketWidgetModule(WidgetView widgetView, OnSocketWidgetAdapter socketWidgetAdapter) {
        super(widgetView);
        this.socketWidgetAdapter = socketWidgetAdapter;
    }

    @Override
    public String getName() {
        return "socket";
    }

    @Override
    public void initialize() {

    }

    @Override
    public void destroy() {
        callbackSparseArray.clear();
    }

    @WidgetJSMethod(name = "sendMessage")
    public void sendMessage(String data, final WidgetJSPromise promise) {

        int seqNo = getSeqNo();
        // The promise is registered before sending so that a reply delivered synchronously inside
        // the adapter call still finds it.
        callbackSparseArray.put(seqNo, promise);

        // With data {"a":1} and seqNo 7 this builds {"cmd":1,"data":{"a":1},"seq_no":7}. The data
        // is inserted unquoted, so it must itself be valid JSON.
        String resJSON = String.format(Locale.getDefault(), "{\"%s\":" + WIDGET_BROADCAST_REQ + ",\"" + DATA_NODE + "\":%s,\"%s\":%d}", CMD_NODE, data, SEQ_NO_NODE, seqNo);

        socketWidgetAdapter.sendMessage(widgetView, resJSON, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String reqJSON) {
                handleResult(reqJSON);
            }
        });
    }

    @WidgetNativeMethod(name = "message")
    public void nativeMessage(String json) {
        callJS(getEventName("message"), json);
    }

    @WidgetNativeMethod(name = "statusChanged")
    public void nativeStatusChanged(String status) {
        callJS(getEventName("statusChanged"), status);
    }

    private void handleResult(String resJSON) {

        try {
            JSONObject object = new JSONObject(resJSON);
            // The defaults -1 and -2 match no case and no issued sequence number, so a reply
            // missing these fields touches no promise.
            int cmd = object.optInt(CMD_NODE, -1);
            int seqNo = object.optInt(SEQ_NO_NODE, -2);
            String data = object.optString(DATA_NODE);

            switch (cmd) {
                // A reply that still carries the request command counts as an error, and the whole
                // reply JSON, not just its data, goes into the rejection.
                case WIDGET_BROADCAST_REQ:
                    error(seqNo, resJSON);
                    break;
                case WIDGET_BROADCAST_RES:
                    success(seqNo, data);
                    break;
                // Notifications go to the fixed Socket.onMessage handler rather than through
                // getEventName, and they leave pending promises alone.
                case WIDGET_BROADCAST_NTF:
                    callJS(SOCKET_RESPOND, data);
                    break;
            }

            // Every reply that parses is counted, including ones with unknown commands. A JSON
            // parse failure skips both dispatch and statistics.
            WidgetBI.statisticsEvent("widget_receive_event", new String[]{CMD_NODE}, new String[]{"" + cmd}, widgetView.getBIParameter());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void success(int seqNo, String data) {
        WidgetJSPromise promise = callbackSparseArray.get(seqNo);
        // Removal comes before resolving, so each promise settles at most once. A duplicate reply
        // with the same number finds nothing.
        callbackSparseArray.remove(seqNo);
        if (promise != null) {
            promise.onSuccess(data);
        }
        // This is logged even when no promise matched.
        Log.e("widget", "Socket:: message success: " + data);
    }

    private void error(int seqNo, String data) {
        WidgetJSPromise promise = callbackSparseArray.get(seqNo);
        callbackSparseArray.remove(seqNo);
        if (promise != null) {
            promise.onFailed("Socket:: message error: " + data);
        }
        Log.e("widget", "Socket:: message error: " + data);
    }

    private static int getSeqNo() {
        return seq_no++;
    }

    public interface OnSocketWidgetAdapter {

        void sendMessage(WidgetView widgetView, String reqJSON, OnWidgetCallback<String> callback);

    }

}
