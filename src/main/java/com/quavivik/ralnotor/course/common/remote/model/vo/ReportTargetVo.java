package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A report of whether lessons were useful to the user: for each, its course, lesson and the vote.
 */
public class ReportTargetVo implements Serializable {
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
        private int usefulness;

        public long getLessonId() {
            return lessonId;
        }

        public int getUsefulness() {
            return usefulness;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public void setLessonId(long lessonId) {
            this.lessonId = lessonId;
        }

        public void setUsefulness(int usefulness) {
            this.usefulness = usefulness;
        }
    }
}
