/*
 * A single-method callback that reports a dismissal through onDismiss.
 */
package app.core;

public interface FlowIntroCloseListener {
    void onDismiss();
}
