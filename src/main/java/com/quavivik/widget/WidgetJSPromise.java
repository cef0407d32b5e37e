package com.quavivik.widget;

import com.quavivik.widget.module.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one call of a widget page: settled once, as a success with data or a failure with
 * a message, on the page's event with the call's callback id.
 */
public class WidgetJSPromise {
    private final BaseModule mModule;

    private final String mCallbackId;

    private final String mEvent;

    public WidgetJSPromise(BaseModule module, String callbackId, String event) {
        mModule = module;
        mCallbackId = callbackId;
        mEvent = event;
    }

    public void onSuccess(String data) {
        settle(0, "success", data);
    }

    public void onFailed(String message) {
        settle(-1, message, "");
    }

    private void settle(int status, String message, String data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("callbackId", mCallbackId);
            answer.put("status", status);
            answer.put("message", message);
            answer.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mModule.callJS(mEvent, answer.toString());
    }
}
