/*
 * Gson-mapped page of feed results holding this page's items, a long timeline value and a nextPage
 * flag, each bound to its JSON key; absent keys leave items null, timeline 0 and nextPage false.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * feed列表对象
 */
public class FeedPage {

    @SerializedName("timeline")
    private long timeline;

    @SerializedName("nextPage")
    private boolean nextPage;

    @SerializedName("items")
    private List<CourseInfo> items;

    public List<CourseInfo> getItems() {
        return items;
    }

    public void setItems(List<CourseInfo> items) {
        this.items = items;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }
}
