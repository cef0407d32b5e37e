package com.quavivik.ralnotor.model.ralnotor.download;

import java.io.Serializable;

/**
 * The extra data of a lesson download: the content (and its kind and courseware) it belongs to, its place among its group's lessons, the play list it has, whether it is paid and until when, and the result of its last check (status and message).
 */
public class OCSDownloadExtraVo implements Serializable {
    private String contentId;
    private int contentType;
    private long coursewareId;
    private int childIndex;
    private String hlsUrl;
    private boolean charge;
    private String effectiveEndTime;
    private int status;
    private String errorMsg;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public boolean isCharge() {
        return charge;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
