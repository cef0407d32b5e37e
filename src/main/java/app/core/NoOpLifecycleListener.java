/*
 * Gives empty bodies for onStart, onResume, onPause and onStop, so subclasses override only the
 * callbacks they need.
 */
package app.core;

public class NoOpLifecycleListener implements ActivityLifecycleListener {
	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}
}
