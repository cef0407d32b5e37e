/*
 * Fixed build constants for the permission library: a non-debug release build, with the library's
 * package name recorded.
 */
package app.core;

public final class PermissionBuildInfo {
  public static final boolean debug = false;
  public static final String buildType = "release";
  public static final int versionCode = -1;
  public static final String versionName = "";
  public static final String libraryPackageName = "com.quavivik.permissiondispatcher";
  public static final String flavor = "";
}
