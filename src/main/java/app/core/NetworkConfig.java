/*
 * Static network settings: server URL, cache directory and size, connect and read timeouts, and a
 * token. Empty URLs and non-positive timeouts are ignored and the previous value is kept, while
 * cache values and the token are stored as given, null included.
 */
package app.core;

import android.text.TextUtils;

public class NetworkConfig {
    /**
     * Null until setServerUrl gets a non-empty string.
     */
    private static String serverUrl;

    private static String cacheDir;
    private static int cacheSize;

    /**
     * Both timeouts start at 60000 and keep that value until a positive one arrives, so
     * setReadTimeout(0) leaves 60000.
     */
    private static int connectTimeout = 60 * 1000;
    private static int readTimeout = 60 * 1000;

    private static String token;

    public static void setServerUrl(String url) {
        if(!TextUtils.isEmpty(url)){
            serverUrl = url;
        }
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setCache(String cacheDir, int cacheSize) {
        NetworkConfig.cacheDir = cacheDir;
        NetworkConfig.cacheSize = cacheSize;
    }

    public static int getCacheSize() {
        return cacheSize;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void setConnectTimeout(int connectTimeout) {
        if(connectTimeout>0){
            NetworkConfig.connectTimeout = connectTimeout;
        }
    }
    public static void setReadTimeout(int readTimeout) {
        if(readTimeout>0){
            NetworkConfig.readTimeout = readTimeout;
        }
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static void setToken(String token) {
        NetworkConfig.token = token;
    }

    public static String getToken() {
        return token;
    }
}
