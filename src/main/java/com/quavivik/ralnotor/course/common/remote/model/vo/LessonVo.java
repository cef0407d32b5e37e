package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A lesson of a micro-lesson course as its teacher sees it: name, target, status and its students' votes.
 */
public class LessonVo implements Serializable {
    private String lessonName;
    private String lessonTarget;
    private int lessonStatus;
    private int usefulCount;
    private int uselessCount;

    public String getLessonName() {
        return lessonName;
    }

    public String getLessonTarget() {
        return lessonTarget;
    }

    public int getLessonStatus() {
        return lessonStatus;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public int getUselessCount() {
        return uselessCount;
    }
}
