/*
 * Process-wide holder for the current question, the user's answer, per-choice answer counts and
 * summary fields. loadQuestion must run first: it sizes counts to the question's choices, and
 * attachListener, recordAnswer and countAnswer do nothing while no question is loaded. reset
 * clears question, answer, counts and listener but keeps total, score, title and status.
 */
package app.core;

public class QuizState {
	private static QuizState instance = null;
	private UserAnswer userAnswer = null;
	private QuizQuestion question = null;
	private QuizResult listener = null;
	private int[] counts;
	private int total;
	private int score;
	private String title;
	private int status;
	
	private QuizState() {
	}
	
	public static QuizState getInstance() {
		// Locking on the class makes concurrent first calls share one instance.
		synchronized (QuizState.class) {
			if (instance == null) {
				instance = new QuizState();
			}
			return instance;
		}
	}
	
	public void reset() {
		userAnswer = null;
		question = null;
		counts = null;
		listener = null;
	}
	
	public void loadQuestion(QuizQuestion question) {
		if (question == null)
			return;
		this.question = question;
		// One slot per choice, all starting at zero; counts from an earlier question are
		// discarded.
		int length = question.getChoices().length;
		counts = new int[length];
		for (int i = 0; i < length; i++) {
			counts[i] = 0;
		}
	}
	
	public void attachListener(QuizResult listener) {
		if (this.question == null)
			return;
		this.listener = listener;
	}
	
	public void recordAnswer(UserAnswer answer) {
		if (question == null)
			return;
		this.userAnswer = answer;
	}
	
	public void countAnswer(UserAnswer answer) {
		if (question == null)
			return;
		int index = answer.getAnswer();
		// Negative or out-of-range answers are dropped, so an answer of 4 on a four-choice
		// question changes nothing.
		if (counts == null || index < 0 || index >= counts.length)
			return;
		counts[index] += 1;
	}
	
	/**
	 * Copies into the existing array, which must be at least as long as the argument, so call this
	 * after loadQuestion.
	 */
	public void copyCounts(int[] counts) {
		int length = counts.length;
		for (int i = 0; i < length; i++) {
			this.counts[i] = counts[i];
		}
	}

	public UserAnswer getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(UserAnswer userAnswer) {
		this.userAnswer = userAnswer;
	}

	public QuizQuestion getQuestion() {
		return question;
	}

	/**
	 * The setters write fields directly, without the question guard or resizing counts.
	 */
	public void setQuestion(QuizQuestion question) {
		this.question = question;
	}

	public QuizResult getListener() {
		return listener;
	}

	public void setListener(QuizResult listener) {
		this.listener = listener;
	}

	public int[] getCounts() {
		return counts;
	}

	public void setCounts(int[] counts) {
		this.counts = counts;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
