/*
 * Receives periodic ticks with a time in milliseconds, and refresh requests.
 */
package app.core;

public interface TickListener {
    void onTick(int timeMs);

    void onRefresh();
}
