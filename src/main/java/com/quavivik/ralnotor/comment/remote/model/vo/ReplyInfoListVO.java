package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of replies to a comment.
 */
public class ReplyInfoListVO implements Serializable {
    private List<ReplyItemVO> items;
    private boolean nextPage;
    private long timeline;

    public List<ReplyItemVO> getItems() {
        return items;
    }

    public void setItems(List<ReplyItemVO> items) {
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
