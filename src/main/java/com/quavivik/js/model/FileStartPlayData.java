package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_startPlay: a recorded file (localId) or an address to play, and the page's callbacks.
 */
public class FileStartPlayData implements BaseJSModelData {
    private String localid;

    private String url;

    private String completeCallback;

    private String errorCallback;

    public String getLocalid() {
        return localid;
    }

    public String getUrl() {
        return url;
    }

    public String getCompleteCallback() {
        return completeCallback;
    }

    public String getErrorCallback() {
        return errorCallback;
    }

}
