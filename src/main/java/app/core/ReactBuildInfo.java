/*
 * Constants for a release build with version code 1 and version name 1.0. As compile-time
 * constants they are inlined into callers, which must be recompiled when these change.
 */
package app.core;

public final class ReactBuildInfo {
    public static final int DEFAULT_INT = 0;
    public static final boolean DEFAULT_FLAG = false;

    public static final String FLAVOR = "";
    public static final String APPLICATION_ID = "com.facebook.react";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0";
}
