package app.core;

/**
 * Reports visibility and active state changes as separate callbacks.
 */
public interface StateListener4 {

    void onVisibilityChanged(boolean visible);

    void onActiveChanged(boolean active);
}
