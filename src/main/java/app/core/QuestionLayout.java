package app.core;

/**
 * The question of a question page as the player's controls see it.
 */
public interface QuestionLayout {
    /** Whether the question is on screen now. */
    boolean isActive();
}
