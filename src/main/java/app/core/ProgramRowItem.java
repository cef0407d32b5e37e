package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * A programme row of the group content list (a group with more than ten programmes lists them one a row).
 */
public class ProgramRowItem extends GroupProgramNode {

    private GroupProgramItemVo programItem;

    public GroupProgramItemVo getProgramItem() {
        return programItem;
    }

    public void setProgramItem(GroupProgramItemVo programItem) {
        this.programItem = programItem;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
