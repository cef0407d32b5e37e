package app.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class CoreBuildConfig {
  /**
   * Generated constants: a release build with an empty flavor, so DEBUG is always false here.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.ralnotor.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
}
