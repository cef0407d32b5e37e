package app.core;


/**
 * A named unit of the catalogue; whether it is expanded, selected (holds the playing lesson) or highlighted is kept for its row.
 */
public class CatalogueItem extends CourseLessonGroup {
    private boolean expanded;
    private boolean selected;
    private boolean highlighted;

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

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
