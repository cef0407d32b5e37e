/*
 * Study record for one piece of content, filled by Gson from JSON whose keys equal the field
 * names. It holds a parent ID, content ID, integer content type, content length, time studied and
 * a creation time kept as text. The class stores values as given and computes nothing from them.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class ContentStudyRecord {
    /**
     * 所属父内容ID
     */
    @SerializedName("parentId")
    private long parentId;
    /**
     * 内容ID
     */
    @SerializedName("contentId")
    private long contentId;
    /**
     * 内容类型
     */
    @SerializedName("contentType")
    private int contentType;
    /**
     * 内容时长
     */
    @SerializedName("contentDuration")
    private long contentDuration;
    /**
     * 观看时长
     */
    @SerializedName("studyTime")
    private long studyTime;
    /**
     * 学习时间
     */
    @SerializedName("createdTime")
    private String createdTime;

    /**
     * Accessors neither check ranges nor relate studyTime to contentDuration; absent JSON keys
     * leave the numbers at 0.
     */
    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(long contentDuration) {
        this.contentDuration = contentDuration;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    /**
     * Returned as received; no date parsing or format check happens here.
     */
    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
}
