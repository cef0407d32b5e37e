/*
 * Holds one list entry built around a RatingPageState payload, along with a timestamp, a status,
 * secondary and sub titles, and an expanded flag. Each field is only stored and returned; nothing
 * is derived. getMode and setMode are overridden so that the mode is kept in this class's own
 * viewType field.
 */
package app.core;

//程序Item
public class ContentMetaItem extends ContentInfoHolder {

    private RatingPageState payload;
    private long timestamp;
    private int status3;
    private int viewType;
    private String title2;
    private String subtitle;
    private boolean expanded;//标记展开状态

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * getStatus2 and setStatus2 read and write the status3 field, so callers must use this pair of
     * names to reach that value.
     */
    public int getStatus2() {
        return status3;
    }

    public void setStatus2(int status3) {
        this.status3 = status3;
    }
    /**
     * The mode is backed by viewType, so whatever the parent does with the mode is bypassed for
     * this item.
     */
    @Override
    public int getMode() {
        return viewType;
    }

    @Override
    public void setMode(int viewType) {
        this.viewType = viewType;
    }
    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    public RatingPageState getPayload() {
        return payload;
    }

    public void setPayload(RatingPageState payload) {
        this.payload = payload;
    }
}
