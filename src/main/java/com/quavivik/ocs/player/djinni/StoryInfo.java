package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * A story of a lesson: its pages in order and the video parts it plays.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class StoryInfo {

    /*package*/ final String storyId;

    /*package*/ final ArrayList<PageInfo> pageList;

    /*package*/ final ArrayList<PrimaryRes> primaryList;

    public StoryInfo(String storyId, ArrayList<PageInfo> pageList, ArrayList<PrimaryRes> primaryList) {
        this.storyId = storyId;
        this.pageList = pageList;
        this.primaryList = primaryList;
    }

    public String getStoryId() {
        return storyId;
    }

    public ArrayList<PageInfo> getPageList() {
        return pageList;
    }

    public ArrayList<PrimaryRes> getPrimaryList() {
        return primaryList;
    }
}
