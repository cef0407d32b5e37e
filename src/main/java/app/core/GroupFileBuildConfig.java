/*
 * Fixed build metadata for the group file module: release build type, debug off, no flavor,
 * version code 1 and version name 1.0.
 */
package app.core;

public final class GroupFileBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quavivik.ralnotor.groupfile";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
