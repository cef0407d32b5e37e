package app.core;

/**
 * Fixed release values.
 */
public final class ImageSelectorBuildConfig {
    // Fields from build type: release
    public static final String APPLICATION_ID = "com.quavivik.imageselector";
    public static final String BUILD_TYPE = "release";
    /**
     * Always false here, so anything gated on DEBUG stays off.
     */
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
