package app.core;

/**
 * Hears an OralEvaluator's scoring; registered and unregistered through OralEvalHammer.
 */
public interface OralEvalListener {
}
