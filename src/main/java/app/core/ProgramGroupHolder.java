/*
 * Holds one group's profile, its program list, a selection flag and an id as a ContentInfoHolder
 * item.
 */
package app.core;

import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目数据持有类
 */
public class ProgramGroupHolder extends ContentInfoHolder{

    private UserProfile group;

    /**
     * This list is never reassigned; setPrograms refills it. The object returned by getPrograms
     * therefore stays the same and shows each later refill.
     */
    private List<ProgramInfoVo> programs = new ArrayList<>();

    private boolean selected;

    private long id;

    public UserProfile getGroup() {
        return group;
    }

    public void setGroup(UserProfile group) {
        this.group = group;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<ProgramInfoVo> getPrograms() {
        return programs;
    }

    public void setPrograms(List<ProgramInfoVo> programs) {
        // The elements are copied rather than the caller's list being kept. When
        // CollectionUtils.isEmpty accepts the input, the list is simply left empty.
        this.programs.clear();
        if(!CollectionUtils.isEmpty(programs)) {
            this.programs.addAll(programs);
        }
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id=id;
    }

}
