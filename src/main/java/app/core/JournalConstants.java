/*
 * Compile-time constants for the package name, the build type and default values; UNSET_VALUE is
 * -1 and ENABLE_FLAG is false.
 */
package app.core;

public final class JournalConstants {

	public static final String PACKAGE_NAME = "com.quavivik.basejournal";
	public static final String BUILD_TYPE = "release";

	public static final int UNSET_VALUE = -1;
	public static final String EMPTY_TEXT = "";
	public static final boolean ENABLE_FLAG = false;
	public static final String DEFAULT_TEXT = "";

}
