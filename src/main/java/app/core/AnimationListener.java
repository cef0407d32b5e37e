/*
 * Callback contract an animator uses to report when a run starts, each progress fraction, and when
 * it ends.
 */
package app.core;

public interface AnimationListener {

    void onStart();

    void onProgress(float fraction);

    void onEnd();

}
