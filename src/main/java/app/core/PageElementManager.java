package app.core;

/**
 * Knows the question that the lesson shows now, so the player's controls can take it into
 * account; a question page's view registers itself while it is attached.
 */
public class PageElementManager {
    private static final PageElementManager INSTANCE = new PageElementManager();

    private QuestionLayout questionLayout;

    public static PageElementManager getInstance() {
        return INSTANCE;
    }

    public QuestionLayout getQuestionLayout() {
        return questionLayout;
    }

    public void setQuestionLayout(QuestionLayout layout) {
        questionLayout = layout;
    }

    /** Forgets the question only if it is still the registered one. */
    public void removeQuestionLayout(QuestionLayout layout) {
        if (questionLayout == layout) {
            questionLayout = null;
        }
    }
}
