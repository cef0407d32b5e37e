/*
 * Receives the result of LiveEngineManager.startLive: one success call or one failure with an
 * error code.
 */
package app.core;

public interface LiveEnterCallback {
    void onSuccess();

    void onFailure(int errorCode);
}
