package app.core;

/**
 * Fixed compile-time build constants for the module with application id com.quavivik.common.
 */
public final class CommonBuildInfo {
    public static final String VERSION_NAME = "";
    public static final String APPLICATION_ID = "com.quavivik.common";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
}
