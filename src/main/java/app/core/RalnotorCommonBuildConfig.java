package app.core;

public final class RalnotorCommonBuildConfig {

    /**
     * Compile-time constants, so callers get the values inlined.
     */
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.quavivik.ralnotor.common";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
