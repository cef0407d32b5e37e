/*
 * Callback that reports either completion or an error without detail.
 */
package app.core;

public interface SimpleCallback extends ErrorCallback {

    @Override
    void onError();

    void onComplete();
}
