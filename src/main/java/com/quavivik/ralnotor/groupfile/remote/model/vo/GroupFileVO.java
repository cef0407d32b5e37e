package com.quavivik.ralnotor.groupfile.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a group's files.
 */
public class GroupFileVO implements Serializable {
    private List<GroupFileItemVO> items;
    private boolean nextPage;
    private long timeline;
    /** How many files the group holds in all. */
    private int total;

    public List<GroupFileItemVO> getItems() {
        return items;
    }

    public void setItems(List<GroupFileItemVO> items) {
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

    public int getTotal() {
        return total;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }
}
