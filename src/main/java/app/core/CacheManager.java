package app.core;

/**
 * The caches the app reads in memory, loaded once a user (or visitor) is logged in.
 */
public interface CacheManager {

    void load();
}
