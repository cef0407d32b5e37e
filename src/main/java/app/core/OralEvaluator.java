package app.core;

import android.app.Activity;

/**
 * Spoken-language scoring: scores a recording against its sample text and tells the registered
 * listeners; OralEvalHammer hands each call on to the evaluator injected into it.
 */
public interface OralEvaluator {
    void startScore(Activity activity, String audioPath, String sample);

    void stopScore();

    void cancelScore();

    void clearAllListener();

    void registerListener(OralEvalListener listener);

    void unRegisterListener(OralEvalListener listener);
}
