/*
 * Compile-time constants for a release build with version code 1, version name 1.0, an empty
 * flavor and debugging off.
 */
package app.core;

public final class AppBuildConfig3 {
	
	public final static String BUILD_TYPE = "release";

	public final static String APPLICATION_ID = "com.example.app";

	public final static String FLAVOR = "";

	public final static int VERSION_CODE = 1;

	public final static String VERSION_NAME = "1.0";

	public final static boolean DEBUG = false;
}
