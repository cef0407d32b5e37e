/*
 * Fixed build constants for the action bar module: a release build with debug off, an empty
 * flavor, and version code 1 named 1.0.
 */
package app.core;

public final class ActionBarBuildConfig {
  public static final String APPLICATION_ID = "com.example.acionbar";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
