package com.quavivik.ralnotor.personal.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's home page timeline: its messages, how many are left after it (0 on the
 * last page) and the timeline position to ask the next page from.
 */
public class HomePageItemVO implements Serializable {
    private List<HomePageItem> userMessageList;
    private int remainCount;
    private Long lastTimeline;

    public List<HomePageItem> getUserMessageList() {
        return userMessageList;
    }

    public void setUserMessageList(List<HomePageItem> userMessageList) {
        this.userMessageList = userMessageList;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public Long getLastTimeline() {
        return lastTimeline;
    }

    public void setLastTimeline(Long lastTimeline) {
        this.lastTimeline = lastTimeline;
    }
}
