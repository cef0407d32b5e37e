package app.core;

import java.util.List;

/**
 * A unit of a course's download catalogue: its id (0 for the lessons in no unit), whether it is selected or can't
 * be, and its lessons.
 */
public class CatalogueGroup {
    private int id;
    private boolean selected;
    private boolean disabled;
    private List<CatalogueChild> children;

    public CatalogueGroup() {
    }

    public CatalogueGroup(int id, List<CatalogueChild> children) {
        this.id = id;
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public List<CatalogueChild> getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
    }
}
