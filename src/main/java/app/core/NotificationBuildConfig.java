/*
 * Release build constants for a notification module; its version code is -1 and its version name
 * is empty.
 */
package app.core;

public final class NotificationBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.ui.notification";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
