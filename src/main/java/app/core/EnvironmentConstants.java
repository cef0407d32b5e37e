/*
 * Fixed build metadata for the environment module: a release build with debugging off, version
 * name 1.0 and version code 1.
 */
package app.core;

public final class EnvironmentConstants {
    public static final String SUFFIX = "";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String PACKAGE_NAME = "com.quavivik.ralnotor.environment";
}
