/*
 * Fixed build constants; DEBUG comes from Boolean.parseBoolean on a literal, so it is false but
 * not a compile-time constant.
 */
package app.core;

public final class BuildInfo {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.quavivik.hsibusiness";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
