package com.quavivik.js.model;

import com.google.gson.JsonObject;
import com.quavivik.js.BaseJSModelData;

/**
 * Payload of event_emit: the name of the event that the page emits and its data.
 */
public class EventEmitResult implements BaseJSModelData {
    private String eventName;

    private JsonObject data;

    public String getEventName() {
        return eventName;
    }

    public JsonObject getData() {
        return data;
    }
}
