package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A course's detail: its names and texts, creator, category, tags, price and sale terms, counts, status for everyone and for the user, and the groups it recommends.
 */
public class CourseDetailVo extends BaseCourseVo implements Serializable {
    private String courseIntro;
    private String sellPoint;
    private int createUserId;
    private TeacherInfoVo createUserInfo;
    private CategoryVo category;
    private List<GroupRecommendVo> recommendation;
    private double coursePrice;
    private boolean charge;
    private int anytimeLearnDays;
    private String effectiveEndTime;
    private int effectiveType;
    private int entryCount;
    private int finishLessonCount;
    private int lessonMinDuration;
    private int userCourseStatus;
    private int uvCount;
    private boolean hasSubscribe;

    public String getCourseIntro() {
        return courseIntro;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public TeacherInfoVo getCreateUserInfo() {
        return createUserInfo;
    }

    public CategoryVo getCategory() {
        return category;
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

    public int getUserCourseStatus() {
        return userCourseStatus;
    }

    public int getUvCount() {
        return uvCount;
    }

    public boolean isHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }
}
