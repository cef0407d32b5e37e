/*
 * Callback for the consent flow; onStepFinished reports agreement and the step number.
 */
package app.core;

public interface StepListener {

    void onStepStarted(int step);

    void onStepFinished(boolean isSuccess, int step);

}
