package app.core;

/**
 * A lesson element whose text a lesson's script reads and sets.
 */
public interface Scrollable {
    boolean isScrollable();

    CharSequence getText();

    void setTextValue(String value);
}
