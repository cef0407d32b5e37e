/*
 * Common contract for animators that run for a given number of milliseconds, can be cancelled, and
 * report to an AnimationListener.
 */
package app.core;

public interface AnimatorController {

    void start(long millis);

    void cancel();

    boolean isRunning();

    void setListener(AnimationListener listener);
}
