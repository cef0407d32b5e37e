package app.core;

/**
 * Callback pair that reports whether a task succeeded or failed; neither method carries result
 * data.
 */
public interface TaskCallback {
    abstract void onSuccess();
    abstract void onFailure();
}
