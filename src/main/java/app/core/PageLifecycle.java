/*
 * Two callbacks for entering and exiting a page.
 */
package app.core;

public interface PageLifecycle {
    void onEnter();
    void onExit();
}
