package com.quavivik.ocs.playv5.model;

/**
 * One story the user entered in a lesson: its id, and the page and play position (ms) they were at in it.
 */
public class StoryHistory {

    public String storyId;

    public int pageIndex;

    public long time;

    public StoryHistory(String storyId, int pageIndex, long time) {
        this.storyId = storyId;
        this.pageIndex = pageIndex;
        this.time = time;
    }
}
