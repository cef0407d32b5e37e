package app.core;

import android.app.Application;
import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

/**
 * Application module base class
 * 
 */
@Deprecated
public abstract class ModuleBase {
	private Application mApplication;

	/**
	 * Called when module loaded
	 */
	protected abstract void onLoad(Application application);

	/**
	 * Called when module unloaded
	 */
	protected abstract void onUnload();

	/**
	 * Get Android application instance
	 */
	public Application getApplication() {
		return mApplication;
	}

	/**
	 * Get context help member method
	 */
	public Context getContext() {
		return mApplication == null ? null : mApplication
				.getApplicationContext();
	}

	/**
	 * Get framework environment of current module
	 */
	public HJEnvironment getEnvironment() {
		return AppConfig6.getInstance().getEnvironment();
	}

	public String getUserAgent() {
		return AppConfig6.getInstance().getUserAgent();
	}

	/**
	 * Called when the module is registered
	 * 
	 * @param parent
	 */
	final void load(AppConfig6 parent) {
		mApplication = parent.getApplication();
		onLoad(mApplication);
	}

	/**
	 * Called when the module is unregistered
	 */
	final void unload() {
		onUnload();
		mApplication = null;
	}
}
