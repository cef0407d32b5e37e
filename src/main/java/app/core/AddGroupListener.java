/*
 * Callback interface that receives an integer progress value through its single onProgress method.
 */
package app.core;

public interface AddGroupListener {

    void onProgress(int progress);
}
