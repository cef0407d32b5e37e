package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A comment as it is shown and edited: its author, content, counters and replies.
 */
public class CommentEditVO implements Serializable {
    private long id;
    private long objectId;
    private String content;
    private String simpleContent;
    private String createdTime;
    private UserVO createdUser;
    private int createdUserId;
    private int likeCount;
    private int replyCount;
    private int sequence;
    private int topSet;
    private String updateReplyTime;
    private int viewStatus;
    private int viewUserLiked;
    private List<ReplyItemVO> replies;
    private BriefVO briefTopicVO;
    private TopicExtendVO extend;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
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

    public int getTopSet() {
        return topSet;
    }

    public void setTopSet(int topSet) {
        this.topSet = topSet;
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

    public TopicExtendVO getExtend() {
        return extend;
    }

    public void setExtend(TopicExtendVO extend) {
        this.extend = extend;
    }
}
