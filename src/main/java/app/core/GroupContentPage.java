package app.core;

import java.util.List;

/**
 * One load of the group content list: its rows, whether more follow and how many were loaded (the next
 * page's offset).
 */
public class GroupContentPage {

    private List<GroupProgramNode> items;
    private boolean hasMore;
    private int loadedCount;

    public List<GroupProgramNode> getItems() {
        return items;
    }

    public void setItems(List<GroupProgramNode> items) {
        this.items = items;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }
}
