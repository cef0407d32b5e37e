package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A course's detail: its names and texts, creator, category, tags, price and sale terms, counts, status for everyone and for the user, and the groups it recommends.
 */
public class CourseDetailVo extends BaseCourseVo implements Serializable {
    private String courseIntro;
    private String courseTarget;
    private String suitableCrowds;
    private String sellPoint;
    private String coverUrl;
    private int createUserId;
    private TeacherInfoVo createUserInfo;
    private long categoryId;
    private CategoryVo category;
    private List<TagVo> tags;
    private List<GroupRecommendVo> recommendation;
    private double coursePrice;
    private boolean charge;
    private int anytimeLearnDays;
    private String effectiveEndTime;
    private int effectiveType;
    private int entryCount;
    private int finishLessonCount;
    private int lessonMinDuration;
    private int courseProgress;
    private int courseType;
    private int userCourseStatus;
    private long uvCount;
    private boolean hasSubscribe;

    public String getCourseIntro() {
        return courseIntro;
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

    public String getSellPoint() {
        return sellPoint;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public TeacherInfoVo getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public CategoryVo getCategory() {
        return category;
    }

    public List<TagVo> getTags() {
        return tags;
    }

    public void setTags(List<TagVo> tags) {
        this.tags = tags;
    }

    public List<GroupRecommendVo> getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(List<GroupRecommendVo> recommendation) {
        this.recommendation = recommendation;
    }

    public double getCoursePrice() {
        return coursePrice;
    }

    public boolean isCharge() {
        return charge;
    }

    public int getAnytimeLearnDays() {
        return anytimeLearnDays;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public int getEffectiveType() {
        return effectiveType;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public int getFinishLessonCount() {
        return finishLessonCount;
    }

    public int getLessonMinDuration() {
        return lessonMinDuration;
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

    public int getUserCourseStatus() {
        return userCourseStatus;
    }

    public long getUvCount() {
        return uvCount;
    }

    public boolean isHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }
}
