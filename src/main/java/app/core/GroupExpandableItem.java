/*
 * A leaf list node holding a position index, checked and expanded flags, and series and program
 * ids, all plain fields set and read by callers. It reports zero children and is never expandable,
 * whatever the expanded flag says. getChildAt goes through getChildItem and returns null.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * 课程Item条目
 */

public class GroupExpandableItem extends GroupProgramNode {
    private int index;
    private boolean checked;
    /**
     * Stored only; isExpandable does not consult it.
     */
    private boolean expanded;
    private  long seriesId;
    private long programId;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    /**
     * Returns null for every index, so with getChildCount at 0 no child is ever exposed.
     */
    public GroupProgramListItemVo getChildItem(int index) {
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

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }
}
