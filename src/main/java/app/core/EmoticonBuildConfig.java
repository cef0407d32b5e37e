package app.core;

/**
 * Compile-time constants are inlined into the classes that use them, so a change reaches them only
 * after they are rebuilt.
 */
public final class EmoticonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quavivik.ralnotor.emoticon.core";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
