/*
 * Contract for a URL-based player: set or start a URL, pause, stop and release.
 */
package app.core;

public interface PlaybackController {
    void start();

    void startWithUrl(String url);

    void stop();

    String getCurrentUrl();

    void pause();

    void setUrl(String url);

    void release();
}
