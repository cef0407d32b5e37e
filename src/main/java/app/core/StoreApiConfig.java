/*
 * Holds the store base URL, read once at class load, and lets a saved backup URL replace it while
 * custom mode is on.
 */
package app.core;

import android.text.TextUtils;

public interface StoreApiConfig {

  public class StoreAddress {
    private static boolean baseUrlApplied = false;

    private static String baseUrl;

    private static boolean customEnabled = false;
    
    static {
      baseUrl = com.huawei.updatesdk.service.a.c.ॱ().ˏ();
    }

    public static String getBaseUrl() {
      return baseUrl;
    }
    
    /**
     * Falls back to the base URL when custom mode is off or no backup URL is saved.
     */
    public static String getActiveUrl() {
      String url = baseUrl;
      if (customEnabled) {
        String backupUrl = DeviceSession.getInstance()
                                        .getStoreBackupUrl();
        if (!TextUtils.isEmpty(backupUrl)) {
          url = backupUrl;
        }
      }
      return url;
    }

    /**
     * Inserts flag before the first dot once; for example, flag 2 makes a.b.c into a2.b.c. Flag 0,
     * or a base containing 192, leaves the URL unchanged.
     */
    public static void applyPrefix(final int flag) {
      if (!baseUrlApplied && flag != 0) {
        if (!baseUrl.contains("192")) {
          baseUrlApplied = true;
          baseUrl = baseUrl.replaceFirst("\\.", flag + ".");
        }
      }
    }
    
    public static void setCustomEnabled(boolean enabled) {
      customEnabled = enabled;
    }
    
    public static boolean isCustomEnabled() {
      return customEnabled;
    }
  }

}
