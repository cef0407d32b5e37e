/*
 * Boolean and time flags kept in the named preference store cc_logic through PreferenceHelper,
 * exposed as one lazily built instance. Every call goes through the Application that
 * AppEnvironment.init passes to setApplication, so that must happen before any read or write.
 * Reads default to false when a key is absent, and clearAll wipes the whole store, per-group keys
 * included.
 */
package app.core;

import android.app.Application;

import com.quavivik.common.preference.PreferenceHelper;

import java.text.SimpleDateFormat;

public class CcLogicPreferences {

    private static final String PREFERENCE_NAME = "cc_logic";

    private final static String KEY_USR_GROUP_VERSION = "is_usr_group_version";

    private final static String KEY_RECENT_GROUP_VERSION = "is_recent_group_version";

    /**
     * 是否第一次打开群组
     */
    private final static String KEY_FIRST_OPEN_GROUP = "is_first_open_group";

    /**
     * 是否显示过直播回放入口
     */
    private final static String KEY_LIVE_RECORD_SHOWN = "is_already_show_live_record";

    private Application application;

    private CcLogicPreferences() {
    }

    public static CcLogicPreferences getInstance() {
        return CcLogicPreferencesHolder.instance;
    }

    static class CcLogicPreferencesHolder {

        public static final CcLogicPreferences instance = new CcLogicPreferences();

        private CcLogicPreferencesHolder() {
        }
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public boolean isUsrGroupVersion() {
        return PreferenceHelper.getInstance(application).getBooleanFrom(PREFERENCE_NAME, KEY_USR_GROUP_VERSION, false);
    }

    public void setUsrGroupVersion(boolean isUsrGroupVersion) {
        PreferenceHelper.getInstance(application).putBooleanTo(PREFERENCE_NAME, KEY_USR_GROUP_VERSION, isUsrGroupVersion);
    }

    public boolean isRecentGroupVersion() {
        return PreferenceHelper.getInstance(application).getBooleanFrom(PREFERENCE_NAME, KEY_RECENT_GROUP_VERSION, false);
    }

    public void setRecentGroupVersion(boolean isRecentGroupVersion) {
        PreferenceHelper.getInstance(application).putBooleanTo(PREFERENCE_NAME, KEY_RECENT_GROUP_VERSION, isRecentGroupVersion);
    }

    /**
     * 是否第一次打开群组
     *
     * @param groupId 群ID
     */
    public boolean isFirstOpenGroup(int groupId) {
        // One key per group: group 42 gives is_first_open_group_42, so groups never share a flag.
        String key = KEY_FIRST_OPEN_GROUP + "_" + groupId;
        return PreferenceHelper.getInstance(application).getBooleanFrom(PREFERENCE_NAME, key, false);
    }

    /**
     * 设置是否第一次打开群组
     *
     * @param isFirstOpen 是否是第一次打开
     */
    public void setFirstOpenGroup(int groupId, boolean isFirstOpen) {
        String key = KEY_FIRST_OPEN_GROUP + "_" + groupId;
        PreferenceHelper.getInstance(application).putBooleanTo(PREFERENCE_NAME, key, isFirstOpen);
    }

    /**
     * 设置已显示过回放入口
     */
    public void markLiveRecordShown() {
        // Stores the full current time from PreferenceStore, not just the day, so
        // isLiveRecordShownToday can compare days later.
        PreferenceHelper.getInstance(application).putLongTo(PREFERENCE_NAME, KEY_LIVE_RECORD_SHOWN, PreferenceStore.getInstance().getCurrentLocalTime());
    }

    /**
     * 判断当天是否已显示过回放入口
     */
    public boolean isLiveRecordShownToday() {
        // -1 when never marked; formatted, that falls on a day at the epoch, which does not match
        // the current day, so the result is false.
        long dayTime = PreferenceHelper.getInstance(application).getLongFrom(PREFERENCE_NAME, KEY_LIVE_RECORD_SHOWN, -1L);
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it
        // uses the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String dayTimeString = dateFormat.format(dayTime);
        String nowTimeString = dateFormat.format(PreferenceStore.getInstance().getCurrentLocalTime());
        // Same calendar day only: marked at 23:50 and checked at 00:10 gives two different
        // yyyyMMdd strings, so false.
        return nowTimeString.equals(dayTimeString) ? true : false;
    }

    public void clearAll() {
        PreferenceHelper.getInstance(application).clearNamed(PREFERENCE_NAME);
    }
}
