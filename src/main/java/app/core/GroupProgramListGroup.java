/*
 * An abstract group node whose children are its programs list. getChildCount gives 0 when
 * CollectionUtils.isEmpty(programs) holds and the list size otherwise, and getChildAt returns the
 * element at that position. It also holds a group id and a title, and subclasses decide whether it
 * can expand.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

import java.util.List;

/**
 * 课被组展开收缩条目
 */

public abstract class GroupProgramListGroup extends GroupProgramNode {
    private long groupId;
    private String title;
    private List<GroupProgramListItemVo> programs;

    @Override
    public GroupProgramListItemVo getChildAt(int position) {
        return getChildItem(position);
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GroupProgramListItemVo> getPrograms() {
        return programs;
    }

    public void setPrograms(List<GroupProgramListItemVo> programs) {
        this.programs = programs;
    }

    @Override
    public int getChildCount() {
        return CollectionUtils.isEmpty(programs) ? 0 : programs.size();
    }

    /**
     * Callers must keep position between 0 and getChildCount()-1 and must have supplied a list
     * through setPrograms, because List.get throws otherwise.
     */
    public GroupProgramListItemVo getChildItem(int position) {
        return programs.get(position);
    }
}
