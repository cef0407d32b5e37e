package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A lesson as a course's lesson list names it, with how many studied it and whether the user did.
 */
public class LessonSimpleVo implements Serializable {
    private long lessonId;
    private String lessonName;
    private int studyCount;
    private boolean hasLearned;

    public long getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public boolean isHasLearned() {
        return hasLearned;
    }

    public void setHasLearned(boolean hasLearned) {
        this.hasLearned = hasLearned;
    }
}
