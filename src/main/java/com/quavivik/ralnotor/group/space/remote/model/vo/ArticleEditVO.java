package com.quavivik.ralnotor.group.space.remote.model.vo;

import com.quavivik.ralnotor.comment.remote.model.vo.TopicExtendVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import java.io.Serializable;

/**
 * A post as it is shown and edited: content, author, counters, linked lesson and who may see and reply.
 */
public class ArticleEditVO implements Serializable {
    private long id;
    private int type;
    private String title;
    private String content;
    private String partContent;
    private String simpleContent;
    private String createdTime;
    private String contentUpdatedTime;
    private UserVO createdUser;
    private int createdUserId;
    private int viewCount;
    private int likeCount;
    private int commentCount;
    private int mainCommentCount;
    private int publishStatus;
    private int replyStatus;
    private int viewStatus;
    private int viewNeedReply;
    private long viewUserCommentId;
    private long sourceId;
    private int sourceType;
    private long sourceBusinessId;
    private SourceInfoVo sourceInfo;
    private MiniProgramVo miniProgram;
    private TopicExtendVO extend;
    private boolean charge;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPartContent() {
        return partContent;
    }

    public void setPartContent(String partContent) {
        this.partContent = partContent;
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

    public String getContentUpdatedTime() {
        return contentUpdatedTime;
    }

    public void setContentUpdatedTime(String contentUpdatedTime) {
        this.contentUpdatedTime = contentUpdatedTime;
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

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    public int getViewNeedReply() {
        return viewNeedReply;
    }

    public void setViewNeedReply(int viewNeedReply) {
        this.viewNeedReply = viewNeedReply;
    }

    public long getViewUserCommentId() {
        return viewUserCommentId;
    }

    public void setViewUserCommentId(long viewUserCommentId) {
        this.viewUserCommentId = viewUserCommentId;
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

    public long getSourceBusinessId() {
        return sourceBusinessId;
    }

    public void setSourceBusinessId(long sourceBusinessId) {
        this.sourceBusinessId = sourceBusinessId;
    }

    public SourceInfoVo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfoVo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public MiniProgramVo getMiniProgram() {
        return miniProgram;
    }

    public void setMiniProgram(MiniProgramVo miniProgram) {
        this.miniProgram = miniProgram;
    }

    public TopicExtendVO getExtend() {
        return extend;
    }

    public void setExtend(TopicExtendVO extend) {
        this.extend = extend;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }
}
