package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A topic or homework shared to a group chat as a card: its kind (1 topic, 3 homework), title, text, cover and link,
 * and for homework the exercise, its question count and estimated minutes.
 */
public class GroupTopicVo implements Serializable {
    private int type;
    private long threadId;
    private long exerciseId;
    private String title;
    private String content;
    private String coverUrl;
    private String url;
    private int questionNum;
    private int showEstimatedTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getShowEstimatedTime() {
        return showEstimatedTime;
    }

    public void setShowEstimatedTime(int showEstimatedTime) {
        this.showEstimatedTime = showEstimatedTime;
    }
}
