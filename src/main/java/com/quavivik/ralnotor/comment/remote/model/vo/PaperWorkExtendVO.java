/*
 * Holds estimate, question count, result links, correction status, timing and accuracy for a piece
 * of work. It adds two derived reads: a rounded-up minute figure and a boolean view of the
 * correction status.
 */
package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * 作业/测试扩展信息
 */
public class PaperWorkExtendVO implements Serializable {
    /**
     * getShowEstimatedTime treats this value as seconds and converts it to minutes.
     */
    private long estimatedTime;
    private int questionNum;
    private String answerUrlForMobile;
    private int correctStatus;
    private long dealTime;
    private String rightAccuracy;
    private String answerResultUrlForMobile;

    public long getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(long estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public String getAnswerUrlForMobile() {
        return answerUrlForMobile;
    }

    public void setAnswerUrlForMobile(String answerUrlForMobile) {
        this.answerUrlForMobile = answerUrlForMobile;
    }

    public int getCorrectStatus() {
        return correctStatus;
    }

    public void setCorrectStatus(int correctStatus) {
        this.correctStatus = correctStatus;
    }

    public long getDealTime() {
        return dealTime;
    }

    public void setDealTime(long dealTime) {
        this.dealTime = dealTime;
    }

    public String getRightAccuracy() {
        return rightAccuracy;
    }

    public void setRightAccuracy(String rightAccuracy) {
        this.rightAccuracy = rightAccuracy;
    }

    public String getAnswerResultUrlForMobile() {
        return answerResultUrlForMobile;
    }

    public void setAnswerResultUrlForMobile(String answerResultUrlForMobile) {
        this.answerResultUrlForMobile = answerResultUrlForMobile;
    }

    /**
     * 获得显示的预估时间，单位分钟（不足一分钟按一分钟计）
     */
    public long getShowEstimatedTime() {
        // Whole minutes, plus one for any leftover seconds. For example, 125 gives 125 / 60 = 2
        // and 125 % 60 = 5 > 0, so the result is 3, while 120 gives exactly 2. A negative value
        // has a remainder that is not above 0, so nothing is added to it.
        return (estimatedTime / 60) + (estimatedTime % 60 > 0 ? 1 : 0);
    }

    /**
     * correctStatus为0时返回true
     */
    public boolean isCorrectStatus() {
        // Only a raw value of 0 yields true; every other value, including negatives, yields false.
        // getCorrectStatus still returns the raw number.
        return correctStatus == 0;
    }
}
