/*
 * Holds fixed build constants for the crash-report module: release build type, debug off, version
 * code 1, version name 1.0.
 */
package app.core;

public final class CrashBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app.crashreport";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BLANK = "";
}
