/*
 * A program group that always reports itself expandable. The enabled flag starts true and is
 * stored for callers, but nothing here reads it.
 */
package app.core;

/**
 * 可以展开组课程
 */

public class ExpandableProgramGroup extends GroupProgramListGroup {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }
}
