package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments with their replies.
 */
public class CommentReplyVO implements Serializable {
    private List<CommentReplyItemVO> items;
    private boolean nextPage;
    private long timeline;

    public List<CommentReplyItemVO> getItems() {
        return items;
    }

    public void setItems(List<CommentReplyItemVO> items) {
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
