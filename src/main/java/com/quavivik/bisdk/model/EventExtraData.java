package com.quavivik.bisdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra values sent along with a custom BI event, by key.
 */
public class EventExtraData {
    private final Map<String, Object> data = new HashMap<>();

    public Map<String, Object> getData() {
        return data;
    }
}
