package com.quavivik.ralnotor.content.download.object.course;

import java.io.Serializable;

/**
 * Until when a user may study a course (empty when there is no end).
 */
public class CourseExpiredTimeVo implements Serializable {
    private long courseId;
    private String userExpiredTime;

    public long getCourseId() {
        return courseId;
    }

    public String getUserExpiredTime() {
        return userExpiredTime;
    }
}
