package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open a user's homepage.
 */
public class EnterUserHomepage implements BaseJSModelData {
    private long userId;

    public long getUserId() {
        return userId;
    }
}
