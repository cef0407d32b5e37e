package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;
import java.util.List;

public class ContentBaseListVo implements Serializable {
    private String algoId;
    private List<ContentBaseVo> contentBaseVoList;
    private long lastTimeline;
    private int remainCount;

    public String getAlgoId() {
        return algoId;
    }

    public void setAlgoId(String algoId) {
        this.algoId = algoId;
    }

    public List<ContentBaseVo> getContentBaseVoList() {
        return contentBaseVoList;
    }

    public void setContentBaseVoList(List<ContentBaseVo> contentBaseVoList) {
        this.contentBaseVoList = contentBaseVoList;
    }

    public long getLastTimeline() {
        return lastTimeline;
    }

    public void setLastTimeline(long lastTimeline) {
        this.lastTimeline = lastTimeline;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }
}
