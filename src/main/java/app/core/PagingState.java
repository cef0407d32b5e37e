/*
 * Mutable paging record of a total, an index and a long timestamp, all zero until set; the setters
 * do no range checks, so index may exceed total.
 */
package app.core;

public class PagingState {
    private int total;
    private int index;
    private long timestamp;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
