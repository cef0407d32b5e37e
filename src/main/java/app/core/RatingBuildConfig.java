/*
 * Holds compile-time build constants for the rating package, the same as the legacy set except for
 * the application identifier.
 */
package app.core;

/**
 * 构建时可配置信息
 */
public final class RatingBuildConfig {

    public static final String APPLICATION_ID = "com.quavivik.hsrating";
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    /**
     * Whether this is a debug build
     */
    public static final boolean DEBUG = false;
}
