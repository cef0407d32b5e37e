package app.core;

/**
 * A lesson element whose checked state a lesson's script reads and sets.
 */
public interface CheckableElement {
    boolean isChecked();

    void setChecked(boolean checked);
}
