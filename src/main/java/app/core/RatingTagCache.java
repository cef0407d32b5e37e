/*
 * Process-wide singleton that caches rating tag lists by rating level in a HashMap until clearTags
 * empties it.
 */
package app.core;

import com.quavivik.ralnotor.evaluate.model.CCRatingTagVo;

import java.util.HashMap;
import java.util.List;

public class RatingTagCache {

    private static byte[] LOCK = new byte[0];
    private static volatile RatingTagCache instance = null;

    private HashMap<Integer, List<CCRatingTagVo>> tagMap = new HashMap<>();

    private RatingTagCache() {}

    public static RatingTagCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RatingTagCache();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * Replaces any list already stored for the level and keeps the given list reference itself.
     */
    public void putTags(int ratingLevel, List<CCRatingTagVo> tags) {
        tagMap.put(ratingLevel, tags);
    }

    /**
     * Returns null for a level that was never stored, or after clearTags.
     */
    public List<CCRatingTagVo> getTags(int ratingLevel) {
        return tagMap.get(ratingLevel);
    }

    public void clearTags() {
        tagMap.clear();
    }
}
