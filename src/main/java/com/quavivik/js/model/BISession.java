package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of bi_onSession: the session id that the page starts.
 */
public class BISession implements BaseJSModelData {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
