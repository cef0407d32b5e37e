package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * What a post is shared as: title, text, picture and link.
 */
public class ArticleShareVO implements Serializable {
    private long id;
    private String title;
    private String simpleContent;
    private String defaultPic;
    private String url;
    private int threadType;
    private TopicExtendVO extend;
    private BriefVO briefTopicVO;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getDefaultPic() {
        return defaultPic;
    }

    public void setDefaultPic(String defaultPic) {
        this.defaultPic = defaultPic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public TopicExtendVO getExtend() {
        return extend;
    }

    public void setExtend(TopicExtendVO extend) {
        this.extend = extend;
    }

    public BriefVO getBriefTopicVO() {
        return briefTopicVO;
    }

    public void setBriefTopicVO(BriefVO briefTopicVO) {
        this.briefTopicVO = briefTopicVO;
    }

    /**
     * A student's finished homework as the teacher's list shows it.
     */
    public static class AssignmentVO implements Serializable {
        private long id;
        private long commentId;
        private String createdTime;
        private UserVO createdUser;
        private int createdUserId;
        private boolean correctStatus;
        private int evaluateStatus;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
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

        public boolean isCorrectStatus() {
            return correctStatus;
        }

        public void setCorrectStatus(boolean correctStatus) {
            this.correctStatus = correctStatus;
        }

        public int getEvaluateStatus() {
            return evaluateStatus;
        }

        public void setEvaluateStatus(int evaluateStatus) {
            this.evaluateStatus = evaluateStatus;
        }
    }

    /**
     * One page of finished homework.
     */
    public static class AssignmentListVO implements Serializable {
        private List<AssignmentVO> items;
        private boolean nextPage;
        private long timeline;
        private int totalCount;

        public List<AssignmentVO> getItems() {
            return items;
        }

        public void setItems(List<AssignmentVO> items) {
            this.items = items;
        }

        public boolean isNextPage() {
            return nextPage;
        }

        public void setNextPage(boolean nextPage) {
            this.nextPage = nextPage;
        }

        public long getTimeline() {
            return timeline;
        }

        public void setTimeline(long timeline) {
            this.timeline = timeline;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }
}
