/*
 * Holds fixed build metadata as compile-time constants: application id, release build type with
 * debugging off, and version code and name.
 */
package app.core;

public final class AppBuildConfig {
  public static final String APPLICATION_ID = "com.example.app.account";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.3.8";
  public static final boolean DEBUG = false;
}
