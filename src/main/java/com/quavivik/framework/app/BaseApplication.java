package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

	private static BaseApplication instance;

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both statics stay null until the application's onCreate has run.
		instance = this;
		appContext = this.getApplicationContext();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * Lets an application that does not extend this class hand in its context.
	 */
	public static void init(Application application) {
		appContext = application.getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}

}
