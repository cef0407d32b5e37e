package com.quavivik.ralnotor.model.business;

/**
 * One entry of the study record: the content studied, how long it lasts and how long it was studied, and the group and parent it belongs to.
 */
public class StudyRecordVo {
    private long contentId;
    private String contentName;
    private int contentDelete;
    private int contentStatus;
    private String coverUrl;
    private int contentType;
    private int contentDuration;
    private int studyTime;
    private String createdTime;
    private int groupId;
    private long parentId;
    private String parentName;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getContentDelete() {
        return contentDelete;
    }

    public void setContentDelete(int contentDelete) {
        this.contentDelete = contentDelete;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

	/** Whether the content was deleted (content delete flag 1). */
	public boolean isDelete() {
		return contentDelete == 1;
	}
}
