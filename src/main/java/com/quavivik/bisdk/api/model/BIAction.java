/*
 * Lists nine actions, each with a fixed integer code, 0 through 8 in declaration order, returned
 * by value().
 */
package com.quavivik.bisdk.api.model;

public enum BIAction {
    ON_RESUME(0),
    ON_PAUSE(1),
    ON_PAGE_START(2),
    ON_PAGE_END(3),
    ON_EVENT(4),
    ON_ERROR(5),
    ON_ERROR_CODE(6),
    ON_UPLOAD_FILE(7),
    ON_START_UP(8),
    ;

    private int mAction = 0;

    BIAction(int action) {
        mAction = action;
    }

    public int value() {
        return mAction;
    }
}
