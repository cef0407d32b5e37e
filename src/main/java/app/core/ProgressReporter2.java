/*
 * Declares adding and removing ProgressListener instances, plus reportProgress, whose long and
 * boolean parameters mirror onProgress.
 */
package app.core;

public abstract interface ProgressReporter2 {

    public abstract void addListener(ProgressListener listener);

    public abstract void removeListener(ProgressListener listener);

    public abstract void reportProgress(long length, boolean isComplete);
}
