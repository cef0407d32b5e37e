/*
 * Callback taking a long length and a boolean isTail, registered through ProgressReporter2.
 */
package app.core;

public interface ProgressListener {

    void onProgress(long length, boolean isTail);
}
