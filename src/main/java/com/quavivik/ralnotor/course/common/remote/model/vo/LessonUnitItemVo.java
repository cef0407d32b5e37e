package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A unit of a course's catalogue: its id (0 for the lessons in no unit) and its lessons' ids in order.
 */
public class LessonUnitItemVo implements Serializable {
    private int unitId;
    private List<Long> lessonIdList;

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public List<Long> getLessonIdList() {
        return lessonIdList;
    }

    public void setLessonIdList(List<Long> lessonIdList) {
        this.lessonIdList = lessonIdList;
    }
}
