package app.core;

/**
 * These compile-time constants are inlined into callers, so callers must be recompiled to pick up
 * a change.
 */
public final class DownloadConstants {

    /**
     * default task name
     */
    public final static String DEFAULT_NAME = "";

    /**
     * default task tag
     */
    public final static String DEFAULT_TAG = "";

    /**
     * default task is is none
     */
    public final static int NO_ID = -1;

    /**
     * debug flag
     */
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    /**
     * 当前app包名
     */
    public static final String PACKAGE_NAME = "com.quavivik.download";
}
