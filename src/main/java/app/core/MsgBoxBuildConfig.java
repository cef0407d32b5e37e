package app.core;

/**
 * Fixed build constants; DEBUG is false for this release build type.
 */
public final class MsgBoxBuildConfig {
  public static final String APPLICATION_ID = "com.example.msgbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean DEBUG = false;
}
