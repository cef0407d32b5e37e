package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open a WeChat mini program: its user name and the path to open in it.
 */
public class GotoWXMiniProgramVo implements BaseJSModelData {
    private String userName;
    private String path;

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }
}
