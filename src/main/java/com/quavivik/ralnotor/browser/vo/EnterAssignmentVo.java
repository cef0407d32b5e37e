package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open an assignment.
 */
public class EnterAssignmentVo implements BaseJSModelData {
    private long assignmentId;

    public long getAssignmentId() {
        return assignmentId;
    }
}
