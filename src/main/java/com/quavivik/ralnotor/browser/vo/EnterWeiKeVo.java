package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to close a weike course page. Pages send the course id as courseId
 * or, in older pages, as cousreId; -1 means not sent.
 */
public class EnterWeiKeVo implements BaseJSModelData {
    private long courseId = -1L;
    private long cousreId = -1L;

    public long getCourseId() {
        return courseId;
    }

    public long getCousreId() {
        return cousreId;
    }
}
