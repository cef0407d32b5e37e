/*
 * Build constants for the decrypt package: package name, release build type, version code and
 * name, a debug flag set to false, and an empty string.
 */
package app.core;

public final class DecryptConfig {
  public static final String PACKAGE_NAME = "com.quavivik.ocs.decrypt";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String EMPTY_STRING = "";
  public static final String VERSION_NAME = "1.0";
}
