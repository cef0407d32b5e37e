/*
 * Callback that receives the package name and the new framework environment after a change.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;

public interface EnvironmentListener {
	public void onEnvironmentChanged(String packageName, HJEnvironment newEnv);
}
