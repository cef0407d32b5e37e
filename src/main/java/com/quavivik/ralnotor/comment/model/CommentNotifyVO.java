package com.quavivik.ralnotor.comment.model;

/**
 * A change to a comment made on another screen, posted through CommentNotifyCenter: type 1 a
 * comment edited (with its new content), 2 a comment deleted, 3 a reply of a comment deleted
 * (with the reply's and the commented object's ids).
 */
public class CommentNotifyVO {
    private int type;
    private long commentId;
    private long replyId;
    private long objectId;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
