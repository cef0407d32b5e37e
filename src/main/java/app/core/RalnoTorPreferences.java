/*
 * Stores course reminder lead times and per-class sticker versions in the private
 * SharedPreferences file ct_data. Callers take the single instance from getInstance, call init
 * once with a Context, then use the getters and setters. Every access goes through getPreferences,
 * which opens the file on first use and reuses it. Durations are kept as strings and sticker
 * versions as ints.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 课程提醒与贴纸版本等本地配置, 存于 ct_data
 */
public class RalnoTorPreferences {

    private Context context;
    private SharedPreferences preferences = null;
    /**
     * Default that getNextCourseBeginDuration returns when nothing has been stored.
     */
    public static final String DEFAULT_DURATION = "0";

    private RalnoTorPreferences() {

    }

    /**
     * Monitor used only by getPreferences, separate from the class lock that getInstance takes.
     */
    private static byte[] lock = new byte[0];
    private static volatile RalnoTorPreferences instance;

    public static RalnoTorPreferences getInstance() {
        if (instance == null) {
            synchronized (RalnoTorPreferences.class) {
                if (instance == null) {
                    instance = new RalnoTorPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any getter or setter, because getPreferences dereferences context when it
     * first opens the file.
     */
    public void init(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        synchronized (lock) {
            if (preferences == null) {
                preferences = context.getSharedPreferences("ct_data", Context.MODE_PRIVATE);
            }
            return preferences;
        }
    }

    //（可指定多久提醒，默认是15，本地存储）
    private static final String COURSE_END_BEFORE_DURATION_TIME = "course_end_before_duration_time";

    public void setCourseEndBeforeDuration(String time) {
        // commit writes synchronously on the calling thread before returning.
        getPreferences().edit().putString(COURSE_END_BEFORE_DURATION_TIME, time).commit();
    }

    public String getCourseEndBeforeDuration() {
        // Falls back to "15" when no value has been saved.
        return getPreferences().getString(COURSE_END_BEFORE_DURATION_TIME, "15");
    }

    //------------------------------------------------------------------

    //下节课开始前的提醒时长
    private static final String NEXT_COURSE_BEGAIN_DURATION_TIME = "next_course_begain_duration_time";

    public void setNextCourseBeginDuration(String time) {
        getPreferences().edit().putString(NEXT_COURSE_BEGAIN_DURATION_TIME, time).commit();
    }

    public String getNextCourseBeginDuration() {
        return getPreferences().getString(NEXT_COURSE_BEGAIN_DURATION_TIME, DEFAULT_DURATION);
    }

//--------------------------------------------------------


    //记录贴纸版本
    private static final String STICKER_VERSION = "sticker_version_";

    public void setStickerVersion(String classId, int version) {
        // Each class gets its own key, e.g. classId "42" is stored under sticker_version_42.
        // getStickerVersion returns 0 for a class that was never saved.
        getPreferences().edit().putInt(STICKER_VERSION + classId, version).commit();
    }

    public int getStickerVersion(String classId) {
        return getPreferences().getInt(STICKER_VERSION + classId, 0);
    }


}
