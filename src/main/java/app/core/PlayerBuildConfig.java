/*
 * Release build constants with debugging off; as compile-time constants, javac inlines them where
 * they are read.
 */
package app.core;

public final class PlayerBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.ocs.player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "5.7.11";
}
