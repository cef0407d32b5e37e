/*
 * A list node with no content. It reports zero children, cannot expand, and getChildAt returns
 * null for any position through getChildItem.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * Placeholder item.
 * <p>
 * 构造空的合租组条目对象
 */

public class EmptyGroupItem extends GroupProgramNode {
    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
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
