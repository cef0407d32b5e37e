package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open a one-to-one chat with a user.
 */
public class EnterChatVo implements BaseJSModelData {
    private long userId;

    public long getUserId() {
        return userId;
    }
}
