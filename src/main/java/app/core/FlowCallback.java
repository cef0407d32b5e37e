package app.core;

/**
 * Clicks on the floating live window: the window itself opens the class, its close mark closes it.
 */
public interface FlowCallback {

    void onEnterAction();

    void onCloseAction();
}
