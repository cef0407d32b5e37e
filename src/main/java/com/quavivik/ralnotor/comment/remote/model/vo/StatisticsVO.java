package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * The counters of a post: views, comments, likes, and for homework who finished and who was evaluated.
 */
public class StatisticsVO implements Serializable {
    private int viewCount;
    private int commentCount;
    private int likeCount;
    private int finishCount;
    private int evaluateUserCount;

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getEvaluateUserCount() {
        return evaluateUserCount;
    }

    public void setEvaluateUserCount(int evaluateUserCount) {
        this.evaluateUserCount = evaluateUserCount;
    }
}
