/*
 * Callback pair for receiving an answer string and for a reset.
 */
package app.core;

public interface QuizAnswerListener {
	public abstract void onAnswer(String answer);
	public abstract void onReset();
}
