package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import java.util.Map;

/**
 * Payload of bi_onEvent: an analytics event that the page reports, with its type, its data and
 * extra fields.
 */
public class BIEvent implements BaseJSModelData {
    private String typeID;

    private String eventID;

    private Object data;

    private Map<String, String> extData;

    public String getTypeID() {
        return typeID;
    }

    public String getEventID() {
        return eventID;
    }

    public Object getData() {
        return data;
    }

    public Map<String, String> getExtData() {
        return extData;
    }
}
