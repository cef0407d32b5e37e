package app.core;

/**
 * Single callback that receives a progress value as a double.
 */
public interface ProgressListener6 {
	void onProgress(double progress);
}
