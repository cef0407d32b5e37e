/*
 * Build constants for the sharedpreferences package: a release build with debugging off, at
 * version code 1 and name 1.0.
 */
package app.core;

public final class SharePrefsBuildConfig {
  public static final String APPLICATION_ID = "com.quavivik.ralnotor.sharedpreferences";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
