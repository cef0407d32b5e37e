package app.core;

/**
 * Build constants for the pull-refresh library: release build type, debugging off.
 */
public final class PullRefreshLayoutBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.example.app.support.widget.pullrefreshlayout";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
