/*
 * Compile-time constants for the framework build: debug off, release build type, version 1.0, code
 * 1.
 */
package app.core;

public final class FrameworkConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.quavivik.framework";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String EMPTY = "";
}
