package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of storage_set: a key and its value.
 */
public class StorageSetData implements BaseJSModelData {
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
