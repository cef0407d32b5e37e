/*
 * Compile-time constants for a release build with debugging off; static final primitives and
 * strings like these are inlined into callers.
 */
package app.core;

public final class BiBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.quavivik.journalbi";
  public static final String BUILD_TYPE = "release";
  public static final String SUFFIX = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "4.0.8";
}
