/*
 * Single-method callback interface whose onCancel takes no arguments and returns nothing.
 */
package app.core;

public interface CancelCallback {

    void onCancel();
}
