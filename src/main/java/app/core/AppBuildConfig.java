/*
 * Build constants for the application module. As static final primitives and strings they are
 * compile-time constants, so they are inlined into every class that reads them.
 */
package app.core;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xianghu.ralnotor.gkkt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 2074;
  public static final String VERSION_NAME = "7.2.8";
}
