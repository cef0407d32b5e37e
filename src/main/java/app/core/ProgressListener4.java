package app.core;

/**
 * Receives progress updates as a plain int value.
 */
public interface ProgressListener4 {

    void onProgress(int progress);
}
