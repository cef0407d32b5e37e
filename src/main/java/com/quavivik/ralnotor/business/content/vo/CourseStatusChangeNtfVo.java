package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/**
 * A course's new status (10: on the shelf), told to the observers of NotifyHub.getCourseStatusSubject.
 */
public class CourseStatusChangeNtfVo implements Serializable {
    private long courseId;
    private int courseStatus;

    public long getCourseId() {
        return courseId;
    }

    public int getCourseStatus() {
        return courseStatus;
    }
}
