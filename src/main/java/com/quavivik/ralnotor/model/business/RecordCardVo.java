package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class RecordCardVo implements Serializable {
    private String schemaUrl;
    private String name;
    private int liveType;
    private String timePeriod;
    private String liveCount;
    private String coverUrl;
    private String reivewUrl;
    private String copyContent;
    private long createTime;

    public String getName() {
        return name;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public String getLiveCount() {
        return liveCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getReivewUrl() {
        return reivewUrl;
    }

    public String getCopyContent() {
        return copyContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSchemaUrl() {
        return schemaUrl;
    }
}
