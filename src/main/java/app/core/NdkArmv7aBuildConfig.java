/*
 * Holds fixed constants for a non-debug release build: version name 1.0, version code 1,
 * application id and an empty flavor.
 */
package app.core;

public final class NdkArmv7aBuildConfig {
  public static final String VERSION_NAME = "1.0";

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "tv.cjump.ndkbitmap_armv7a";

  public static final int VERSION_CODE = 1;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";
}
