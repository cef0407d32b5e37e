package app.core;

public final class HttpBuildConfig {
  /**
   * These are constants for a release build, and DEBUG is false.
   */
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LIBRARY_PACKAGE = "com.quavivik.http";
}
