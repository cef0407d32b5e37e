/*
 * A leaf list node carrying an int index. It reports no children, is not expandable, and yields
 * null from getChildAt at any position.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * 课程编号相关条目
 *
 */

public class GroupIndexItem extends GroupProgramNode {
    private int index;

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    /**
     * The parameter shadows the index field and is ignored; null is returned regardless.
     */
    public GroupProgramListItemVo getChildItem(int index) {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
