/*
 * Fixed build constants for the core module: a release build with debug off, version code 1 named
 * 1.0.
 */
package app.core;

public final class LamarBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.lamar.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
