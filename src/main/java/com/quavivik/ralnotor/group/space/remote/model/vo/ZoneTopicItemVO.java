package com.quavivik.ralnotor.group.space.remote.model.vo;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.TopicExtendVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import java.io.Serializable;

/**
 * A post of a group's space as its list shows it.
 */
public class ZoneTopicItemVO implements Serializable {
    private long id;
    private int type;
    private String title;
    private String simpleContent;
    private String createdTime;
    private String lastReplyTime;
    private UserVO createUser;
    private int createdUserId;
    private int viewCount;
    private int likeCount;
    private int commentCount;
    private int mainCommentCount;
    private int topicCount;
    private long sourceId;
    private int sourceType;
    private SourceInfoVo sourceInfo;
    private TopicExtendVO extend;
    private boolean inBoard;
    private BriefVO briefTopicVO;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public UserVO getCreateUser() {
        return createUser;
    }

    public void setCreateUser(UserVO createUser) {
        this.createUser = createUser;
    }

    public int getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(int createdUserId) {
        this.createdUserId = createdUserId;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getMainCommentCount() {
        return mainCommentCount;
    }

    public void setMainCommentCount(int mainCommentCount) {
        this.mainCommentCount = mainCommentCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public SourceInfoVo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfoVo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public TopicExtendVO getExtend() {
        return extend;
    }

    public void setExtend(TopicExtendVO extend) {
        this.extend = extend;
    }

    public boolean isInBoard() {
        return inBoard;
    }

    public void setInBoard(boolean inBoard) {
        this.inBoard = inBoard;
    }

    public BriefVO getBriefTopicVO() {
        return briefTopicVO;
    }

    public void setBriefTopicVO(BriefVO briefTopicVO) {
        this.briefTopicVO = briefTopicVO;
    }
}
