package app.core;

/**
 * Paging state of a list: how many rows are loaded (the offset of the next page), the page size
 * and the total the server reported.
 */
public class PageInfo {
    private int currentOffset;
    private int pageSize = 20;
    private int totalCount;

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public void increaseOffset(int count) {
        currentOffset += count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * No more pages once every row the server counted is loaded.
     */
    public boolean isNoMore() {
        return currentOffset >= totalCount;
    }
}
