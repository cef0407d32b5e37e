package app.core;

/**
 * Constants for a release build with no product flavor; DEBUG is false.
 */
public final class SuperMenuBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.supermenu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.1.8.2";
}
