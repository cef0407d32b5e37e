package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A course as it is created and updated: its id, name, status and number of lessons; a micro-lesson's target,
 * audience, cover, category, tags, progress (1: finished) and type (1: micro-lesson) as its editor sends them.
 */
public class BaseCourseVo implements Serializable {
    private long courseId;
    private String courseName;
    private int courseStatus;
    private int lessonCount;
    private String courseTarget;
    private String suitableCrowds;
    private String coverUrl;
    private long categoryId;
    private List<TagVo> tags;
    private int courseProgress;
    private int courseType;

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

    public String getCourseTarget() {
        return courseTarget;
    }

    public void setCourseTarget(String courseTarget) {
        this.courseTarget = courseTarget;
    }

    public String getSuitableCrowds() {
        return suitableCrowds;
    }

    public void setSuitableCrowds(String suitableCrowds) {
        this.suitableCrowds = suitableCrowds;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public List<TagVo> getTags() {
        return tags;
    }

    public void setTags(List<TagVo> tags) {
        this.tags = tags;
    }

    public int getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(int courseProgress) {
        this.courseProgress = courseProgress;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }
}
