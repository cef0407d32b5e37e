/*
 * Mutable int paired with a selected flag. The no-arg constructor leaves the value at 0 and
 * unselected.
 */
package app.core;

public class SelectableIntValue {
    private int value;
    private boolean selected = false;

    public SelectableIntValue() {
    }

    public SelectableIntValue(int value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
