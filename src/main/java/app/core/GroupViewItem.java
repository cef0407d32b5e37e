/*
 * A leaf list node that carries a footer View and a series id for whatever renders it. It has no
 * children, is never expandable, and getChildAt returns null.
 */
package app.core;

import android.view.View;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * Footer view item.
 * <p>
 * 分割线，合租列表结尾
 *
 */

public class GroupViewItem extends GroupProgramNode {
    private long seriesId;
    /**
     * Holds a strong reference to the View, keeping it alive as long as this item is.
     */
    private View footerView;

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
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

    public GroupProgramListItemVo getChildItem(int position) {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
