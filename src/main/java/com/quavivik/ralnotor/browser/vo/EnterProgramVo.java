package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open a program's video.
 */
public class EnterProgramVo implements BaseJSModelData {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
