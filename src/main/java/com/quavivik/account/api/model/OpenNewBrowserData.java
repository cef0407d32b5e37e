package com.quavivik.account.api.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of navigator_openNewBrowser: the url to open in a new browser window.
 */
public class OpenNewBrowserData implements BaseJSModelData {
    private String url;

    public String getUrl() {
        return url;
    }
}
