package app.core;

/**
 * Compile-time constants are inlined into callers, so changing one requires recompiling those
 * callers.
 */
public final class AutomaticUpdateBuildConfig {
  public static final String APPLICATION_ID = "com.quavivik.framework.automaticupdate";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "2.1.1";
  public static final String CHANNEL = "";
  public static final int VERSION_CODE = 101;
}
