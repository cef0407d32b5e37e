/*
 * Callback carrying a single no-argument update notification.
 */
package app.core;

public interface Listener {

	void onUpdate();
}
