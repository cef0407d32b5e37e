package app.core;

public final class DownloadBuildConfig {
  /**
   * These are fixed release-build values, and DEBUG is always false here.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app.download";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String EMPTY_STRING = "";
}
