package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of storage_get: the key to read.
 */
public class StorageGetData implements BaseJSModelData {
    private String key;

    public String getKey() {
        return key;
    }
}
