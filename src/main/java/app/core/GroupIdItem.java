/*
 * A leaf list node that carries only a series id. It has no children, cannot expand, and
 * getChildAt returns null for any position.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * 课程收缩展开条目
 */

public class GroupIdItem extends GroupProgramNode {
    private long seriesId;

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    /**
     * Null for every position, matching the child count of 0.
     */
    public GroupProgramListItemVo getChildItem(int position) {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
