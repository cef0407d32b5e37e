package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of navigator_openURL: the page to open in a new browser screen.
 */
public class OpenURLResult implements BaseJSModelData {
    private String url;

    public String getUrl() {
        return url;
    }
}
