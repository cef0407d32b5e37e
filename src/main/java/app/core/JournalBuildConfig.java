/*
 * Compile-time constants for a release build with debugging off; like all static final primitives
 * and strings, they are inlined where used.
 */
package app.core;

public final class JournalBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.quavivik.journal.model";
  public static final String BUILD_TYPE = "release";
  public static final String SUFFIX = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
