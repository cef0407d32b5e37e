package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A lesson's detail for playing and studying it: its course and courseware, the player's ids and sign, its kind, length and study state, its unit, and its students' votes.
 */
public class LessonDetailVo implements Serializable {
    private long lessonId;
    private String lessonName;
    private String lessonTarget;
    private long courseId;
    private CourseDetailVo courseInfo;
    private long coursewareId;
    private String ocsId;
    private String userSign;
    private long tenantId;
    private String hlsUrl;
    private long createUserId;
    private int lessonType;
    private int materialType;
    private int duration;
    private int studySchedule;
    private long unitId;
    private String unitName;
    private boolean trial;
    private boolean showWatermark;
    private int achievementStatus;
    private long commentCount;

    public long getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getLessonTarget() {
        return lessonTarget;
    }

    public long getCourseId() {
        return courseId;
    }

    public CourseDetailVo getCourseInfo() {
        return courseInfo;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    public String getOcsId() {
        return ocsId;
    }

    public String getUserSign() {
        return userSign;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public int getLessonType() {
        return lessonType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getDuration() {
        return duration;
    }

    public int getStudySchedule() {
        return studySchedule;
    }

    public void setStudySchedule(int studySchedule) {
        this.studySchedule = studySchedule;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean getShowWatermark() {
        return showWatermark;
    }

    public int getAchievementStatus() {
        return achievementStatus;
    }

    public long getCommentCount() {
        return commentCount;
    }
}
