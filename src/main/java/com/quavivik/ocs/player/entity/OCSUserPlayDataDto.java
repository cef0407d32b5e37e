package com.quavivik.ocs.player.entity;

import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.List;

/**
 * What a user did in a lesson, saved as JSON on leaving and read back on the next start: where they left,
 * score, answers, study times and the stories they went through.
 */
public class OCSUserPlayDataDto {

    private int exitPageNO;

    private int exitTimeInMills;

    private int userScore;

    private int correctQuestionCount;

    /** The user's answers, as JSON (question id to answer). */
    private String userAnswer;

    /** The widgets' answers, as JSON. */
    private String widgetAnswer;

    private boolean isStudyCompleted;

    private long totalStudyTime;

    private long userStudyTime;

    private List<StoryHistory> storyHistories;

    public int getExitPageNO() {
        return exitPageNO;
    }

    public void setExitPageNO(int exitPageNO) {
        this.exitPageNO = exitPageNO;
    }

    public int getExitTimeInMills() {
        return exitTimeInMills;
    }

    public void setExitTimeInMills(int exitTimeInMills) {
        this.exitTimeInMills = exitTimeInMills;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public int getCorrectQuestionCount() {
        return correctQuestionCount;
    }

    public void setCorrectQuestionCount(int correctQuestionCount) {
        this.correctQuestionCount = correctQuestionCount;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getWidgetAnswer() {
        return widgetAnswer;
    }

    public void setWidgetAnswer(String widgetAnswer) {
        this.widgetAnswer = widgetAnswer;
    }

    public boolean isStudyCompleted() {
        return isStudyCompleted;
    }

    public void setIsStudyCompleted(boolean studyCompleted) {
        this.isStudyCompleted = studyCompleted;
    }

    public long getTotalStudyTime() {
        return totalStudyTime;
    }

    public void setTotalStudyTime(long totalStudyTime) {
        this.totalStudyTime = totalStudyTime;
    }

    public long getUserStudyTime() {
        return userStudyTime;
    }

    public void setUserStudyTime(long userStudyTime) {
        this.userStudyTime = userStudyTime;
    }

    public List<StoryHistory> getStoryHistories() {
        return storyHistories;
    }

    /** Keeps the stories gone through; the current (last) one is left at exitTime, where the lesson was left. */
    public void setStoryHistories(List<StoryHistory> histories, int exitTime) {
        if (histories != null && histories.size() > 0) {
            histories.get(histories.size() - 1).time = exitTime;
        }
        this.storyHistories = histories;
    }
}
