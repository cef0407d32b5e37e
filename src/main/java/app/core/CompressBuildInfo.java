package app.core;

/**
 * Fixed compile-time build constants for the module with application id
 * com.quavivik.common.compress.
 */
public final class CompressBuildInfo {
    public static final String VERSION_NAME = "1.0";
    public static final String APPLICATION_ID = "com.quavivik.common.compress";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
}
