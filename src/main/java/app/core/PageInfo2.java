/*
 * Mutable paging state made of a cursor string, an item count, an offset and a finished flag, with
 * plain getters and setters and no validation. A new instance starts with a null cursor, zero
 * count and offset, and not finished.
 */
package app.core;

/**
 * 分页信息
 */
public class PageInfo2 {
    // 游标
    private String cursor;
    private int count;
    private boolean finished;
    private int offset;

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
