package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open a link in a new window.
 */
public class OpenUrlWithNewWindowVo implements BaseJSModelData {
    private String url;

    public String getUrl() {
        return url;
    }
}
