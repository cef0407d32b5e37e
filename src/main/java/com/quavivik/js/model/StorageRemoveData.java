package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of storage_remove: the key to remove.
 */
public class StorageRemoveData implements BaseJSModelData {
    private String key;

    public String getKey() {
        return key;
    }
}
