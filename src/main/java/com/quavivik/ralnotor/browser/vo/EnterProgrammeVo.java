package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open a programme.
 */
public class EnterProgrammeVo implements BaseJSModelData {
    private long programmeId;

    public long getProgrammeId() {
        return programmeId;
    }
}
