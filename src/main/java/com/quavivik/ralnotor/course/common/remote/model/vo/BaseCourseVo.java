package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A course as it is created and updated: its id, name, status and number of lessons.
 */
public class BaseCourseVo implements Serializable {
    private long courseId;
    private String courseName;
    private int courseStatus;
    private int lessonCount;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public int getLessonCount() {
        return lessonCount;
    }
}
