package app.core;

/**
 * Compile-time constants that javac inlines into callers, so changing one needs those callers
 * recompiled.
 */
public final class PlayerSdkBuildConfig {
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String APPLICATION_ID = "com.example.player.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
}
