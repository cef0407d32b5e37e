/*
 * Fixed build constants for the library: application id, release build type, empty flavor, version
 * 1 named "1.0", and debug off.
 */
package app.core;

public final class LibraryBuildInfo {
    public static final String APPLICATION_ID = "com.quavivik.ralnotor.lib.quiz";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = false;
}
