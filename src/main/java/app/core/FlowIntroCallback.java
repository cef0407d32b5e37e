package app.core;

/**
 * The floating window's intro was dismissed.
 */
public interface FlowIntroCallback {

    void onCloseAction();
}
