/*
 * Callback that receives a single boolean result.
 */
package app.core;

public interface ToggleCallback {
    void onResult(boolean result);
}
