package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * The comment summary of a content: how many comments it has and who created the content.
 */
public class MainCommtentVO implements Serializable {
    private long objectId;
    private int createdUserId;
    private String title;
    private int commentCount;

    public long getObjectId() {
        return objectId;
    }

    public int getCreatedUserId() {
        return createdUserId;
    }

    public String getTitle() {
        return title;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
