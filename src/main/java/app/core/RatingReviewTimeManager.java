/*
 * Loads, deletes and parses the rating-review timing config through the shared resource manager
 * and parse registry, all keyed by one file name. registerParser attaches RatingReviewTimeParser
 * to that name. loadConfig returns an empty IdPair instead of null when no config is available.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.mmpkit.CCMMPResourceType;

public class RatingReviewTimeManager {

    private static volatile RatingReviewTimeManager instance;
    private static byte[] LOCK = new byte[0];

    private RatingReviewTimeManager() {
    }

    public static RatingReviewTimeManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RatingReviewTimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The same name is the key for get, remove, register and unregister, so changing it changes
     * all four together.
     */
    private static final String CONFIG_FILE_NAME = "rating_review_time_config.json";

    public IdPair loadConfig(Context context) {
        IdPair config = CCMMPResourceManager.getInstance().get(context, CONFIG_FILE_NAME, CCMMPResourceType.CONFIG, IdPair.class);
        return config == null ? new IdPair() : config;
    }

    public void deleteConfig() {
        CCMMPResourceManager.getInstance().remove(CONFIG_FILE_NAME);
    }

    public void registerParser() {
        CCMMPParseRegistry.getInstance().register(CONFIG_FILE_NAME, new RatingReviewTimeParser());
    }

    public void unregisterParser() {
        CCMMPParseRegistry.getInstance().unregister(CONFIG_FILE_NAME);
    }
}
