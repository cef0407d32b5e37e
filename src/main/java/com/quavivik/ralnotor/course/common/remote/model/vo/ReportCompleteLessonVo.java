package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A report of lessons studied: for each, its course, lesson and how far of how much was studied.
 */
public class ReportCompleteLessonVo implements Serializable {
    private List<Record> recordList;

    public List<Record> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<Record> recordList) {
        this.recordList = recordList;
    }

    public static class Record implements Serializable {
        private long courseId;
        private long lessonId;
        private long studySchedule;
        private long totalSchedule;

        public long getCourseId() {
            return courseId;
        }

        public long getLessonId() {
            return lessonId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public void setLessonId(long lessonId) {
            this.lessonId = lessonId;
        }

        public void setStudySchedule(long studySchedule) {
            this.studySchedule = studySchedule;
        }

        public void setTotalSchedule(long totalSchedule) {
            this.totalSchedule = totalSchedule;
        }
    }
}
