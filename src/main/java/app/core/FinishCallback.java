/*
 * Single-method callback interface whose onFinish takes no arguments and returns nothing.
 */
package app.core;

public interface FinishCallback {

    void onFinish();
}
