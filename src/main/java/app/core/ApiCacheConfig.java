/*
 * Fixed build constants for the API cache module: debug off, release build, version 1 named "1.0",
 * empty suffix.
 */
package app.core;

public final class ApiCacheConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.example.support.http.apicache";
  public static final String buildType = "release";
  public static final int version = 1;
  public static final String suffix = "";
  public static final String versionName = "1.0";
}
