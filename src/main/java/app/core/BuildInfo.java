/*
 * Constants describing this library build: debug flag, version code and name, flavor, build type
 * and package.
 */
package app.core;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "4.0.8";
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE = "com.quavivik.bisdk.api";
}
