package app.core;

/**
 * Build constants for the release library build; DEBUG is false.
 */
public final class CircularProgressBarBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "fr.castorflex.android.circularprogressbar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "1.3.0";
}
