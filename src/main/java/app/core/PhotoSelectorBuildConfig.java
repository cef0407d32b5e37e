package app.core;

/**
 * Fixed constants for a release build. DEBUG is false, so code gated on it does not run.
 */
public final class PhotoSelectorBuildConfig {
  public static final String APPLICATION_ID = "com.quavivik.ralnotor.photoselector";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
