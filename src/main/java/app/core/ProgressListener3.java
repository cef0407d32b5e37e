package app.core;

/**
 * Callback carrying a single secondary progress value.
 */
public interface ProgressListener3 {
    /**
     * process change.
     *
     * @param secondProgress
     *             secondProgress
     */
    void onProgressChanged(int secondProgress);
}
