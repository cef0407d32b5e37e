/*
 * Holds one comment entry as plain mutable fields. These cover its author, counters, integer state
 * flags, nested replies, a brief topic and extension data. Getters and setters read and write each
 * field directly, with no checks or derived values. The object carries whatever a caller or
 * deserializer puts into it.
 */
package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object succeeds only if the non-null UserVO, ReplyItemVO, BriefVO and
 * TopicExtendVO values it holds are serializable as well.
 */
public class CommentReplyItemVO implements Serializable {
    private int businessType;
    /**
     * Stored as text exactly as given; nothing here parses, compares or orders the time.
     */
    private String createdTime;
    private UserVO createdUser;
    private int createdUserId;
    private int deleted;
    /**
     * Kept as a long while createdUserId is an int, so an id beyond int range fits here but a user
     * id of that size would not.
     */
    private long id;
    private int likeCount;
    /**
     * Set on its own and not derived from replies, so nothing here keeps it equal to
     * replies.size().
     */
    private int replyCount;
    private int sequence;
    private String simpleContent;
    private int status;
    private String updateReplyTime;
    private int viewStatus;
    private int viewUserLiked;
    /**
     * Null until a list is set; the list may hold fewer entries than replyCount.
     */
    private List<ReplyItemVO> replies;
    private BriefVO briefTopicVO;
    private int topSet;
    private TopicExtendVO extend;

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public UserVO getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(UserVO createdUser) {
        this.createdUser = createdUser;
    }

    public int getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(int createdUserId) {
        this.createdUserId = createdUserId;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdateReplyTime() {
        return updateReplyTime;
    }

    public void setUpdateReplyTime(String updateReplyTime) {
        this.updateReplyTime = updateReplyTime;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    public int getViewUserLiked() {
        return viewUserLiked;
    }

    public void setViewUserLiked(int viewUserLiked) {
        this.viewUserLiked = viewUserLiked;
    }

    /**
     * Returns the stored list reference itself, so a caller that changes the list changes this
     * object's replies.
     */
    public List<ReplyItemVO> getReplies() {
        return replies;
    }

    public void setReplies(List<ReplyItemVO> replies) {
        this.replies = replies;
    }


    public BriefVO getBriefTopicVO() {
        return briefTopicVO;
    }

    public void setBriefTopicVO(BriefVO briefTopicVO) {
        this.briefTopicVO = briefTopicVO;
    }

    public int getTopSet() {
        return topSet;
    }

    public void setTopSet(int topSet) {
        this.topSet = topSet;
    }

    public TopicExtendVO getExtend() {
        return extend;
    }

    public void setExtend(TopicExtendVO extend) {
        this.extend = extend;
    }
}
