/*
 * Build constants for the slice download library: a release build with debug off, no flavor,
 * version name 1.0 and code 1.
 */
package app.core;

public final class SliceDownloadBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quavivik.ocs.slice.download";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
