package app.core;

/**
 * A question's answer field: it takes the learner's answer, is told the correct one, and grades itself.
 */
public class AnswerContract {

    public interface AnswerListener {
    }

    public interface Answerable {
        void setAnswer(String answer);

        void setAnswerListener(AnswerListener listener, Object correctAnswer);

        void checkAnswer();
    }
}
