package com.quavivik.ralnotor.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: its items, whether a next page follows, the timeline cursor that asks for it, and how many
 * items the whole list holds.
 */
public class BaseItems<T> implements Serializable {
    private List<T> items;
    private boolean nextPage;
    private long timeline;
    private int totalCount;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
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
}
