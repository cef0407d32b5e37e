/*
 * Fixed build constants for this component: debugging off, release build type, empty flavor,
 * version code 1, version name 1.0.
 */
package app.core;

public final class AudioComponentBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app.audiocomponent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
