package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of network_upload: the local id of a file and the address that takes it.
 */
public class NetworkUploadData implements BaseJSModelData {
    private String localId;

    private String url;

    public String getLocalId() {
        return localId;
    }

    public String getUrl() {
        return url;
    }
}
