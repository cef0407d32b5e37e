/*
 * A leaf list node pairing a series id with a GroupContentSeriesStatus, both set and read by
 * callers. It has no children, is not expandable, and getChildAt returns null.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

/**
 * 讲座状态条目展示
 */

public class SeriesStatusGroupItem extends GroupProgramNode {
    private long seriesId;
    /**
     * Stays null until setStatus is called, since nothing here supplies a default.
     */
    private GroupContentSeriesStatus status;

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
    }

    public GroupContentSeriesStatus getStatus() {
        return status;
    }

    public void setStatus(GroupContentSeriesStatus status) {
        this.status = status;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    public GroupProgramListItemVo getChildItem(int position) {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public long getSeriesId() {
        return seriesId;
    }
}
