/*
 * Holds the total and successful question counts for one practice widget. equals and hashCode use
 * widgetKey alone, which lets OCSPracticeAnswer find, overwrite and prune results by widget.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import java.io.Serializable;

/**
 * 单个练习的答题结果
 */
public class OCSPracticeResult implements Serializable {
    /**
     * Not part of equals or hashCode, so results with the same widgetKey are equal even when their
     * coursewareIds differ.
     */
    private String coursewareId;
    private String widgetKey;
    private int totalQuestionNum;
    private int successQuestionNum;

    public String getCourseWareId() {
        return coursewareId;
    }

    public void setCourseWareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }

    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public void setTotalQuestionNum(int totalQuestionNum) {
        this.totalQuestionNum = totalQuestionNum;
    }

    /**
     * Returns successQuestionNum and pairs with setSuccessQuestionNum.
     */
    public int getSuccesQuestionNum() {
        return successQuestionNum;
    }

    public void setSuccessQuestionNum(int successQuestionNum) {
        this.successQuestionNum = successQuestionNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OCSPracticeResult that = (OCSPracticeResult) o;

        return widgetKey != null ? widgetKey.equals(that.widgetKey) : that.widgetKey == null;

    }

    @Override
    public int hashCode() {
        return widgetKey != null ? widgetKey.hashCode() : 0;
    }
}
