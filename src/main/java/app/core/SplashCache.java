/*
 * Keeps per-splash-id state: the cached ad entity JSON, the time it was cached, and the times the
 * splash was shown and finished. Each value lives both in a field and in shared preferences, under
 * a key made of a fixed prefix plus the splash id. An instance loads all four values from
 * preferences when it is created. Each mutator updates the field first and then writes the
 * preference, so the getters reflect changes at once. A single view id is stored separately under
 * one global key and is not tied to a splash id.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;

import java.util.concurrent.ConcurrentHashMap;

public class SplashCache {

    static final String SPLASH_VIEW_ID_KEY = "dsp_preference_splash_view_id";
    static final String MERGE_FINISH_TIME_KEY_PREFIX = "dsp_preference_splash_merge_show_finish_time_";
    static final String MERGE_DSP_ENTITY_KEY_PREFIX = "dsp_preference_splash_merge_cache_dsp_entity_";
    static final String SHOW_TIME_KEY_PREFIX = "dsp_preference_splash_show_time_";
    static final String MERGE_CACHE_TIME_KEY_PREFIX = "dsp_preference_splash_merge_cache_time_";

    /**
     * Registry of loaded instances, keyed by splash id. In sequential use it never holds more than
     * eleven entries: a size of 11 triggers a full clear before the next insert.
     */
    static volatile ConcurrentHashMap<String, SplashCache> instances = new ConcurrentHashMap<>();
    private String key;
    private long cacheTime;
    private String dspEntityJson;
    private long showFinishTime;
    private long showTime;

    public static SplashCache getInstance(String splashId) {
        SplashCache splashCache = instances.get(splashId);
        if (splashCache == null) {
            splashCache = new SplashCache(splashId);
            // Clearing only discards in-memory objects. Their values stay in preferences, and the
            // constructor reloads them on the next lookup of that id.
            if (instances.size() > 10) {
                instances.clear();
            }
            instances.put(splashId, splashCache);
        }
        return splashCache;
    }

    private SplashCache(String splashId) {
        this.key = splashId;
        // The application comes from AppConfig6, so that must be set up before the first lookup of
        // any id. Missing preferences default to 0 for times and "" for the entity.
        Application app = AppConfig6.getInstance().getApplication();
        cacheTime = PreferenceHelper.getInstance(app).getLong(MERGE_CACHE_TIME_KEY_PREFIX + key, 0);
        dspEntityJson = PreferenceHelper.getInstance(app).getString(MERGE_DSP_ENTITY_KEY_PREFIX + key, "");
        showFinishTime = PreferenceHelper.getInstance(app).getLong(MERGE_FINISH_TIME_KEY_PREFIX + key, 0);
        showTime = PreferenceHelper.getInstance(app).getLong(SHOW_TIME_KEY_PREFIX + key, 0);
    }

    public String getDspEntity() {
        return dspEntityJson;
    }

    public void saveDspEntity(Context context, String jsonResponse) {
        dspEntityJson = jsonResponse;
        PreferenceHelper.getInstance(context).putString(SplashCache.MERGE_DSP_ENTITY_KEY_PREFIX + key, jsonResponse);
        // An empty or null response stores cache time 0, so clearing resets the JSON and its
        // timestamp together. A non-empty response stamps the current time.
        long cacheTime = TextUtils.isEmpty(jsonResponse) ? 0 : System.currentTimeMillis();
        this.cacheTime = cacheTime;
        PreferenceHelper.getInstance(context).putLong(SplashCache.MERGE_CACHE_TIME_KEY_PREFIX + key, cacheTime);
    }

    public void clearDspEntity(Context context) {
        // Clearing is just saving an empty string, which also zeroes the cache time through
        // saveDspEntity.
        saveDspEntity(context, "");
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getShowFinishTime() {
        return showFinishTime;
    }

    public void markShowFinished(Context context) {
        showFinishTime = System.currentTimeMillis();
        PreferenceHelper.getInstance(context).putLong(SplashCache.MERGE_FINISH_TIME_KEY_PREFIX + key, showFinishTime);
    }

    public long getShowTime() {
        return showTime;
    }

    public void markShown(Context context) {
        showTime = System.currentTimeMillis();
        PreferenceHelper.getInstance(context).putLong(SplashCache.SHOW_TIME_KEY_PREFIX + key, showTime);
    }

    /**
     * Returns "" when no view id has ever been stored.
     */
    public static String getViewId(Context context) {
        return PreferenceHelper.getInstance(context)
                .getString(SplashCache.SPLASH_VIEW_ID_KEY, "");
    }

    public static void setViewId(Context ctx, String viewId) {
        // Null or empty ids are ignored, so a stored view id is never overwritten with a blank
        // one.
        if (TextUtils.isEmpty(viewId)) {
            return;
        }
        PreferenceHelper.getInstance(ctx).putString(SplashCache.SPLASH_VIEW_ID_KEY, viewId);
    }
}
