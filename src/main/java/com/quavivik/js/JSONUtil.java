package com.quavivik.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON answer of a JS bridge call: {"status": .., "message": .., "data": {..}}.
 * Each getInstance() starts a new answer.
 */
public class JSONUtil {
    private final JSONObject mResult = new JSONObject();

    private final JSONObject mData = new JSONObject();

    public static JSONUtil getInstance() {
        return new JSONUtil();
    }

    public JSONUtil addStatus(int status) {
        return put(mResult, "status", status);
    }

    public JSONUtil addMessage(String message) {
        return put(mResult, "message", message == null ? "" : message);
    }

    public JSONUtil addExtraData(String key, Object value) {
        return put(mData, key, value == null ? JSONObject.NULL : value);
    }

    public String build() {
        put(mResult, "data", mData);
        return mResult.toString();
    }

    private JSONUtil put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
