package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

public class PictureVo implements Serializable {
    private String uploadUrl;
    private String localPicPath;
    private int width;
    private int height;
    private int logicWidth;
    private int logicHeight;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getLocalPicPath() {
        return localPicPath;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLogicWidth() {
        return logicWidth;
    }

    public void setLogicWidth(int logicWidth) {
        this.logicWidth = logicWidth;
    }

    public int getLogicHeight() {
        return logicHeight;
    }

    public void setLogicHeight(int logicHeight) {
        this.logicHeight = logicHeight;
    }

    /** Upload progress of a picture being sent, 0 to 100; not part of the message content. */
    private transient int percent;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
