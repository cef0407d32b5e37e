/*
 * Single callback signalling that a quiz has finished.
 */
package app.core;

public interface QuizFinishListener {
	public abstract void onFinish();
}
