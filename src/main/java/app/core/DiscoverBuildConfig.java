package app.core;

/**
 * Build constants for a release build. DEBUG is false.
 */
public final class DiscoverBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.ralnotor.discover";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
