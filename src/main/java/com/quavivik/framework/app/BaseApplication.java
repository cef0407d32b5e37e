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

	public static Context getAppContext() {
		return appContext;
	}

}
