/*
 * Holds fixed build constants for a non-debug release build with an empty flavor, version code 1
 * and version name 1.0.
 */
package app.core;

public final class NdkX86BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tv.cjump.ndkbitmap_x86";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
