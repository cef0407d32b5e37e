package app.core;

/**
 * Useful constants for compilation configuration
 */
public final class SearchBuildConfig {

    /**
     * Whether it is a debug build
     */
    public static final boolean DEBUG = false;
    /**
     * versionCode
     */
    public static final int VERSION_CODE = 1;
    /**
     * versionName
     */
    public static final String VERSION_NAME = "1.0";
    /**
     * Package name information
     */
    public static final String PACKAGE_NAME = "com.quavivik.ralnotor.search";
    /**
     * Build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * These are compile-time constants inlined into callers, so any change needs callers rebuilt.
     * FLAVOR is empty here.
     */
    public static final String FLAVOR = "";
}
