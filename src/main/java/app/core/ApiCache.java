package app.core;

/**
 * json 缓存
 */
public interface ApiCache {

    /**
     * 清除api缓存
     */
    void clearApiCache();

    /**
     * 将api数据保存到缓存中
     */
    void saveApiCache(PlainApiRequest apiRequest, String jsonStr);

    /**
     * 获取string
     */
    String getApiCache(PlainApiRequest apiRequest);

    /**
     * 获取缓存文件路径
     */
    String getCachePath();

    /**
     * 缓存文件大小
     */
    long getCacheSize();
}
