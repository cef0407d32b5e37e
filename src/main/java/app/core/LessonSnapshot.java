/*
 * Mutable holder that bundles a course's detail, its unit list and one lesson, so they can travel
 * as one object. The constructor and setters store the references exactly as passed. Nothing
 * checks for null or whether the lesson belongs to that course or unit list.
 */
package app.core;

import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;

/**
 * 课程整体上下文对象。
 */
public class LessonSnapshot {
    /**
     * Each of the three fields can be replaced on its own after construction.
     */
    private CourseDetailVo courseDetail;
    private LessonUnitListVo unitList;
    private LessonSimpleVo lesson;

    public LessonSnapshot(CourseDetailVo courseDetail, LessonUnitListVo unitList, LessonSimpleVo lesson) {
        this.courseDetail = courseDetail;
        this.unitList = unitList;
        this.lesson = lesson;
    }

    public CourseDetailVo getCourseDetail() {
        return courseDetail;
    }

    public void setCourseDetail(CourseDetailVo courseDetail) {
        this.courseDetail = courseDetail;
    }

    public LessonUnitListVo getUnitList() {
        return unitList;
    }

    public void setUnitList(LessonUnitListVo unitList) {
        this.unitList = unitList;
    }

    public LessonSimpleVo getLesson() {
        return lesson;
    }

    public void setLesson(LessonSimpleVo lesson) {
        this.lesson = lesson;
    }
}
