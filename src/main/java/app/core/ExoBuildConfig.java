/*
 * Holds fixed build constants: a non-debug release build with empty flavor strings and version
 * code -1.
 */
package app.core;

public final class ExoBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tv.danmaku.ijk.media.exo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String SUB_FLAVOR = "";
}
