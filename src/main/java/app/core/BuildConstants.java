/*
 * Compile-time constants for build settings: a false flag, a release build type, a library package
 * name, -1 and two empty strings.
 */
package app.core;

public final class BuildConstants {
    public static final boolean FLAG_DISABLED = false;
    public static final int NO_VALUE = -1;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE = "com.facebook.imagepipelinebase";
    public static final String EMPTY_VERSION = "";
    public static final String EMPTY_TAG = "";
}
