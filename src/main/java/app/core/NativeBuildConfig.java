/*
 * Build constants for a native library module, kept separate from AppBuildConfig. As compile-time
 * constants, they are inlined into callers.
 */
package app.core;

public final class NativeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.ccnative";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
