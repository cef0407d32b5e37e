package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A sample micro-lesson shown to teachers: its course, cover and why it is shown.
 */
public class ExampleVo implements Serializable {
    private String courseName;
    private String coverUrl;
    private String recommendText;

    public String getCourseName() {
        return courseName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getRecommendText() {
        return recommendText;
    }
}
