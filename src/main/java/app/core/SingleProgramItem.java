/*
 * A leaf list node holding one program and a separate program id. The program is read through
 * getProgram, not as a child.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * 构造单个讲座头部条目
 *
 */

public class SingleProgramItem extends GroupProgramNode {
    /**
     * Set independently of program; nothing here keeps the two in step.
     */
    private long programId;
    private GroupProgramListItemVo program;

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setProgram(GroupProgramListItemVo program) {
        this.program = program;
    }

    public GroupProgramListItemVo getProgram() {
        return this.program;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    /**
     * Null even when program is set, since the child count is 0.
     */
    public GroupProgramListItemVo getChildItem(int position) {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
