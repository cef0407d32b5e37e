/*
 * Fixed values for a non-debug release build of the wrapper module, with version code 1 and an
 * empty flavor.
 */
package app.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class WrapperBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.ocs.player.wrapper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
