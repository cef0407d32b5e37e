package app.core;

/**
 * A lesson of a course's download catalogue: its id and number, whether it is selected or can't be (downloaded
 * already).
 */
public class CatalogueChild {
    private long id;
    private int index;
    private boolean selected;
    private boolean disabled;

    public CatalogueChild(long id, int index) {
        this.id = id;
        this.index = index;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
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

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
