package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A lesson of a course as the course's lesson list gives it: its ids, name, unit, kind, length, how far the user studied it and whether it is a trial; whether it is the one studying and its download status are kept on the client.
 */
public class LessonInfoVo implements Serializable {
    private long lessonId;
    private String lessonName;
    private long coursewareId;
    private long ocsId;
    private long unitId;
    private String unitName;
    private int lessonType;
    private int materialType;
    private int duration;
    private int studySchedule;
    private double scheduleRate;
    private boolean isTrail;
    private boolean showWatermark;
    private boolean studying;
    private int downloadStatus;

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public long getOcsId() {
        return ocsId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStudySchedule() {
        return studySchedule;
    }

    public void setStudySchedule(int studySchedule) {
        this.studySchedule = studySchedule;
    }

    public double getScheduleRate() {
        return scheduleRate;
    }

    public void setScheduleRate(double scheduleRate) {
        this.scheduleRate = scheduleRate;
    }

    public boolean getIsTrail() {
        return isTrail;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    public boolean isStudying() {
        return studying;
    }

    public void setStudying(boolean studying) {
        this.studying = studying;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isIsTrail() {
        return isTrail;
    }

    public void setIsTrail(boolean isTrail) {
        this.isTrail = isTrail;
    }

    public boolean getShowWatermark() {
        return showWatermark;
    }

    /** Takes the fetched lesson's values, keeping what the client holds (whether it is the one studying, its download status). */
    public void update(LessonInfoVo lesson) {
        lessonName = lesson.lessonName;
        coursewareId = lesson.coursewareId;
        ocsId = lesson.ocsId;
        unitId = lesson.unitId;
        unitName = lesson.unitName;
        lessonType = lesson.lessonType;
        materialType = lesson.materialType;
        duration = lesson.duration;
        studySchedule = lesson.studySchedule;
        scheduleRate = lesson.scheduleRate;
        isTrail = lesson.isTrail;
        showWatermark = lesson.showWatermark;
    }
}
