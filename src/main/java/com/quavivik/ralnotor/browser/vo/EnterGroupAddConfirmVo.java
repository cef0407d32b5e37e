package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open the chat of a group just joined.
 */
public class EnterGroupAddConfirmVo implements BaseJSModelData {
    private long groupId;

    public long getGroupId() {
        return groupId;
    }
}
