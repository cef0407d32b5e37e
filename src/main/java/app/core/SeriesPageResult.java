package app.core;

import java.util.List;

/**
 * A programme's units as the group content list shows them after the programme is switched, or the error of
 * that load.
 */
public class SeriesPageResult {

    private int count;
    private long seriesId;
    private List<GroupProgramListGroup> items;
    private boolean error;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public List<GroupProgramListGroup> getItems() {
        return items;
    }

    public void setItems(List<GroupProgramListGroup> items) {
        this.items = items;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
