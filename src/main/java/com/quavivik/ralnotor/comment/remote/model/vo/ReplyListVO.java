package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's replies.
 */
public class ReplyListVO implements Serializable {
    private List<ReplyListItemVO> items;
    private boolean nextPage;
    private long timeline;

    public List<ReplyListItemVO> getItems() {
        return items;
    }

    public void setItems(List<ReplyListItemVO> items) {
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
}
