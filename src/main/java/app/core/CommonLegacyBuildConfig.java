package app.core;

/**
 * These are compile-time constants that callers inline, so changing them needs those callers
 * recompiled.
 */
public final class CommonLegacyBuildConfig {
    public static final String PACKAGE_NAME = "com.quavivik.common.legacy";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
