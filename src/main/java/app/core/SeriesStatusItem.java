/*
 * A leaf list node holding a GroupContentSeriesStatus and a loading flag, with no series id. It
 * has zero children, is not expandable, and getChildAt returns null.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

/**
 * 构造讲座状态条目
 * <p>
 * <p>
 * 课程有效期，倒计时等文字显示
 */

public class SeriesStatusItem extends GroupProgramNode {
    private GroupContentSeriesStatus status;
    /**
     * Defaults to false and is independent of status, so a status can be set while loading stays
     * true.
     */
    private boolean loading;

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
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
}
