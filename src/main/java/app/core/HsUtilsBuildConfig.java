package app.core;

/**
 * Build-time constants. DEBUG is false for this release build.
 */
public final class HsUtilsBuildConfig {
  public static final String APPLICATION_ID = "com.quavivik.hsutils";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
