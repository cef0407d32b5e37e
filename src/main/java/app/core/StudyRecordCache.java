/*
 * Reads and writes one cached study-record string per logged-in user in the content_preference
 * file through PreferenceHelper.
 */
package app.core;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

/**
 * for cache study record string data
 */
public class StudyRecordCache {

    private static final String PREF_FILE_NAME = "content_preference";
    private static final String KEY_STUDY_RECORD = "study_record_cache";

    public static String getStudyRecord(Context context) {
        // The key appends the current user id, so user 42 reads study_record_cache_42 and each
        // account gets its own entry. A missing entry returns an empty string.
        String key = KEY_STUDY_RECORD + "_" + AccountLoginManager.getInstance().getUserId();
        return PreferenceHelper.getInstance(context).getStringFrom(PREF_FILE_NAME, key, "");
    }

    public static void saveStudyRecord(Context context, String studyRecord) {
        String key = KEY_STUDY_RECORD + "_" + AccountLoginManager.getInstance().getUserId();
        PreferenceHelper.getInstance(context).putStringTo(PREF_FILE_NAME, key, studyRecord);
    }
}
