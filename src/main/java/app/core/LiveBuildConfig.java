package app.core;

/**
 * Compile-time build constants for a release build with DEBUG set to false.
 */
public final class LiveBuildConfig {

    public static final String APPLICATION_ID = "com.quavivik.ralnotor.live";

    public static final String BUILD_TYPE = "release";

    public final static String FLAVOR = "";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "7.2.7";

    public final static boolean DEBUG = false;
}
