/*
 * Lifecycle callbacks keyed by module name, fired by LamarViewDelegate after its instance call.
 */
package app.core;

public interface LamarEventListener {
	void onDestroy(String moduleName);
	void onResume(String moduleName);
	void onPause(String moduleName);
}
