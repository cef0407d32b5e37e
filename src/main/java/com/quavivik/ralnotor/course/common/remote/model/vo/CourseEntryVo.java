package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * The answer to entering a free course.
 */
public class CourseEntryVo implements Serializable {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
