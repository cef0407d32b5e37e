/*
 * Receives boolean changes of an input panel's visibility and of its active state through two
 * callbacks.
 */
package app.core;

public interface InputPanelStateListener {

    void onVisibilityChanged(boolean visible);

    void onActiveChanged(boolean active);
}
