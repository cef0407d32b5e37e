package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a programme's lessons and how many it has in all.
 */
public class GroupProgramListVo implements Serializable {
    private List<GroupProgramListItemVo> items;
    private boolean nextPage;
    private int videoCount;

    public List<GroupProgramListItemVo> getItems() {
        return items;
    }

    public void setItems(List<GroupProgramListItemVo> items) {
        this.items = items;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
