/*
 * Contract for caching responses keyed by URL and parameters, with expiry, a file location and
 * clearing.
 */
package app.core;

import java.util.HashMap;

public interface HttpCache
{
    public long getExpireTime();
    public String getCacheFilePath();
    public String getCache(String url, HashMap<String, Object> params);
    public void putCache(String url, HashMap<String, Object> params, String expires);
    public void clear();
}
