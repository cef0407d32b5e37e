/*
 * Callback for integer state changes, with 0 and 1 named disabled and enabled.
 */
package app.core;

public interface StateListener3{

    int STATE_DISABLED = 0;
    int STATE_ENABLED = 1;
    /**
     * 状态改变时回调
     */
    void onStateChanged(int state);

}
