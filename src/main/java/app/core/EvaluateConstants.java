/*
 * The same build metadata set for the evaluate module, with its own package name and identical
 * version and flags.
 */
package app.core;

public final class EvaluateConstants {

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String PACKAGE_NAME = "com.quavivik.ralnotor.evaluate";
    public static final String SUFFIX = "";
}
