package app.core;

/**
 * The outcome of a quiz question: the index of the right choice.
 */
public class QuizResult {
	private int rightAnswer;

	public int getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(int rightAnswer) {
		this.rightAnswer = rightAnswer;
	}
}
