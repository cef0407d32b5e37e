package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call for the remark name that the user gave another user.
 */
public class GetRemarkNameVo implements BaseJSModelData {
    private int userId;

    public int getUserId() {
        return userId;
    }
}
