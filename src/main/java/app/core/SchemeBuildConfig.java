package app.core;

/**
 * These are compile-time constants, so they are inlined into callers. Changing a value needs those
 * callers rebuilt.
 */
public final class SchemeBuildConfig {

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
    public static final String PACKAGE_NAME = "com.quavivik.ralnotor.scheme";
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";
}
