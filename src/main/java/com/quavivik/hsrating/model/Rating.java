package com.quavivik.hsrating.model;

import java.io.Serializable;
import java.util.List;

/**
 * One rating of a content: the stars, the comment, who wrote it and when, whether it is stuck to
 * the top, its tags and the replies to it.
 */
public class Rating implements Serializable {

    private int id;

    private int star;

    private String comment;

    private String createDate;

    private String lastUpdateDate;

    private boolean stick;

    private Creator creator;

    private List<RatingReply> replies;

    private List<RatingTag> tags;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public boolean isStick() {
        return stick;
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public List<RatingReply> getReplies() {
        return replies;
    }

    public void setReplies(List<RatingReply> replies) {
        this.replies = replies;
    }

    public List<RatingTag> getTags() {
        return tags;
    }

    public void setTags(List<RatingTag> tags) {
        this.tags = tags;
    }

    /**
     * A reply to this rating: its text, who wrote it and when.
     */
    public class RatingReply implements Serializable {

        private String content;

        private int hujiangid;

        private String createDate;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getHujiangid() {
            return hujiangid;
        }

        public void setHujiangid(int hujiangid) {
            this.hujiangid = hujiangid;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
