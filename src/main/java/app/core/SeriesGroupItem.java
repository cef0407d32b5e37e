/*
 * Node for one horizontal series row. items is the list GroupSeriesDelegate binds into its pager,
 * and groupId is what the footer click opens. Its items are not exposed as children: getChildCount
 * is 0 and getChildAt returns null.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

import java.util.List;

/**
 * 序列课程组条目组合对象构造
 * <p>
 * <p>
 * 根据支持多课程课程序列
 */

public class SeriesGroupItem extends GroupProgramNode {
    private long groupId;
    private long seriesId;
    private List<GroupProgramItemVo> items;

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
    }

    public List<GroupProgramItemVo> getItems() {
        return items;
    }

    /**
     * GroupSeriesDelegate compares this list by identity. Passing a new list makes the next bind
     * rebuild the pager, while changing the same list in place only refreshes it.
     */
    public void setItems(List<GroupProgramItemVo> items) {
        this.items = items;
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

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }
}
