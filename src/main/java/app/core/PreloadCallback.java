/*
 * Preload callback contract: a readiness check plus start and error notifications for each URL.
 */
package app.core;

public interface PreloadCallback {

    boolean isReady();

    void onStart(String url);

    void onError(String url);
}
