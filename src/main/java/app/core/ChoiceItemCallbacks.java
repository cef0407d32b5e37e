package app.core;

/**
 * The callbacks of a choice question's options.
 */
public class ChoiceItemCallbacks {

    public interface ChoiceCallback {
    }
}
