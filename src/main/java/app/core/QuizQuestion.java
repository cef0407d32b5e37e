package app.core;

/**
 * A quiz question shown in a live class: its text and the text of each choice, in order.
 */
public class QuizQuestion {
	private String description;
	private String[] choices;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String[] getChoices() {
		return choices;
	}

	public void setChoices(String[] choices) {
		this.choices = choices;
	}
}
