/*
 * Holds compile-time build constants for the legacy package: a release build, version 1 and 1.0,
 * with debugging off.
 */
package app.core;

/**
 * 兼容SDK
 */
public final class LegacyBuildConfig {

    public static final String APPLICATION_ID = "com.quavivik.hsrating.legacy";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    /**
     * Whether this is a debug build
     */
    public static final boolean DEBUG = false;
}
