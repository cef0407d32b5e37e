package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * The course that a create request made.
 */
public class CreateCourseResultVo implements Serializable {
    private long courseId;

    public long getCourseId() {
        return courseId;
    }
}
