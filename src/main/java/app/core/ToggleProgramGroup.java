/*
 * A program group that is always expandable and carries expanded and selected flags.
 */
package app.core;

/**
 * 当前合租项的选中或展开
 *
 */

public class ToggleProgramGroup extends GroupProgramListGroup {
    private boolean expanded;
    private boolean selected;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True when either flag is set. For example, expanded false with selected true gives true;
     * only both false gives false.
     */
    public boolean isActive() {
        return expanded || selected;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }
}
