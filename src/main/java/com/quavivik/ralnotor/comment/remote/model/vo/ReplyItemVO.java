package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A reply to a comment, with its author, the user it answers and its content.
 */
public class ReplyItemVO implements Serializable {
    private long id;
    private int businessType;
    private long objectId;
    private long commentId;
    private long parentId;
    private String content;
    private String simpleContent;
    private String structContent;
    private String createdTime;
    private UserVO createdUser;
    private int createdUserId;
    private UserVO parentCreatedUser;
    private int deleted;
    private int likeCount;
    private int replyCount;
    private int sequence;
    private int status;
    private String updateReplyTime;
    private int viewStatus;
    private int viewUserLiked;
    private List<ReplyItemVO> replies;
    private BriefVO briefTopicVO;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

    public String getStructContent() {
        return structContent;
    }

    public void setStructContent(String structContent) {
        this.structContent = structContent;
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

    public UserVO getParentCreatedUser() {
        return parentCreatedUser;
    }

    public void setParentCreatedUser(UserVO parentCreatedUser) {
        this.parentCreatedUser = parentCreatedUser;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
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
}
