/*
 * Looks up the environment and developer mode stored for this app's package in a content provider
 * and maps the stored integers onto enums. Every failure path falls back to ENV_RELEASE or
 * MODE_NON_DEV: a null cursor, no matching row or a thrown exception. The cursor is closed in
 * finally.
 */
package com.quavivik.framework.env;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public enum HJEnvironment {

	ENV_RELEASE(0), ENV_BETA(1), ENV_ALPHA(2),
	;

	/* 环境变化通知 */
	public static final String ACTION_ENV_CHANGED = "com.quavivik.appmanager.env_changed";

	/* 环境变化intent中的key值 */
	public static final String EXTRA_PACKAGE_NAME = "package_name";
	public static final String EXTRA_ENV_CODE = "env_code";
	public static final String EXTRA_MODE = "mode";

	private static final int CODE_RELEASE = 0;
	private static final int CODE_BETA = 1;
	private static final int CODE_ALPHA = 2;
	
	/**
	 * Both lookups query this URI for the row whose package_name equals the calling context's
	 * package name.
	 */
	private static final Uri ENV_URI = Uri.parse("content://com.quavivik.appmanager/app_info");
	private static final String COLUMN_NAME = "app_name";
	private static final String COLUMN_PACKAGE_NAME = "package_name";
	private static final String COLUMN_ENV_CODE = "env_code";
	private static final String COLUMN_MODE = "mode";
	private static final String COLUMN_ID = "_id";

	private int mCode = CODE_RELEASE;

	HJEnvironment(int code) {
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	/**
	 * Unknown codes fall back to release: 1 gives ENV_BETA, but 7 gives ENV_RELEASE. This
	 * overloads the built-in valueOf(String) by parameter type.
	 */
	public static HJEnvironment valueOf(int code) {
		switch (code) {
		case CODE_BETA:
			return ENV_BETA;
		case CODE_ALPHA:
			return ENV_ALPHA;
		case CODE_RELEASE:
		default:
			return ENV_RELEASE;
		}
	}

	public static HJEnvironment getEnvCode(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ENV_URI, 
					new String[] { COLUMN_ENV_CODE }, 
					COLUMN_PACKAGE_NAME + "=?", new String[] {context.getPackageName()}, 
					null);
			
			// Only the first matching row is read, and column 0 is env_code because it is the only
			// projected column.
			if (null != c && c.moveToFirst()) {
				return HJEnvironment.valueOf(c.getInt(0));
			}
			
		} catch (Exception e) {
			e.printStackTrace();				
		} finally {
			if(c != null) c.close();
		}
		return ENV_RELEASE;
	}
	
	
	/* mode 定义 */
	public enum Mode {
		MODE_NON_DEV(0), MODE_DEV(1), 
		;
		private int mMode = 0;
		
		Mode(int mode) {
			mMode = mode;
		}
		
		public int getCode() {
			return mMode;
		}
		
		/**
		 * Only 1 means developer mode; any other value, such as 2, yields MODE_NON_DEV.
		 */
		public static Mode valueOf(int code) {
			switch (code) {
			case 1:
				return MODE_DEV;
			case 0:
			default:
				return MODE_NON_DEV;
			}
		}
	}

	public static Mode getMode(Context context) {
		Mode mode = Mode.MODE_NON_DEV;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ENV_URI,
					new String[] { COLUMN_MODE }, COLUMN_PACKAGE_NAME + "=?",
					new String[] { context.getPackageName() }, null);
			
			if (null != c && c.moveToFirst()) {
				mode = Mode.valueOf(c.getInt(0));
			}						
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) c.close();
		} 
		
		return mode;
	}
}
