/*
 * Fixed build constants: a release build type, debug off, version code 1 and version name "1.0".
 */
package app.core;

public final class FissionBuildConfig {
    public static final String applicationId = "com.quavivik.ralnotor.fission.template";
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final String flavor = "";
    public static final int versionCode = 1;
    public static final String versionName = "1.0";
}
