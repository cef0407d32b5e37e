/*
 * Static getters and setters over one preference file through PreferenceHelper. Each setter and
 * its getter build the same key. Some keys are fixed and some are built from an int limit, a user
 * id or a group id. The defaults when nothing is stored are: true for the first-use flags, false
 * for release tips, 0 for recommend flags and next lesson, and "" for the strings.
 */
package app.core;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

public class WeikePreferences {
    /**
     * These key strings are what is written to storage; changing any of them leaves values saved
     * earlier unreachable.
     */
    private static final String PREFERENCE_NAME = "weike_prefrence";
    private static final String KEY_FIRST_USE = "first_use_weike";
    private static final String KEY_FIRST_EDIT_CARD = "first_edit_card";
    private static final String KEY_STUDY_CARD_LAST_POSITION="key_study_card_last_position";

    /**
     * One flag per limit; for example, limit 3 uses the key "has_show_release_tip_for_3".
     */
    private static final String KEY_RELEASE_TIP_PREFIX = "has_show_release_tip_for_";
    /**
     * For example, userId 7 and groupId 42 give "recommed_flag_for_7_42"; %d formats the long
     * group id as well.
     */
    private static final String KEY_RECOMMEND_FLAG_FORMAT = "recommed_flag_for_%d_%d";
    private static final String KEY_NEXT_LESSON_FORMAT = "next_lesson_for_%d";

    private static final String KEY_LESSON_TARGET = "key_lessonTarget";
    private static final String KEY_LESSON_COMPLETE = "key_lessonComplete";


    public static void setFirstUseWeike(Context context, boolean isFirst) {

        PreferenceHelper.getInstance(context).putBooleanTo(PREFERENCE_NAME, KEY_FIRST_USE, isFirst);
    }

    public static boolean isFirstUseWeike(Context context) {

        // Defaults to true, so it reads as a first use until the flag is stored as false.
        return PreferenceHelper.getInstance(context).getBooleanFrom(PREFERENCE_NAME, KEY_FIRST_USE, true);
    }

    public static void setFirstEditCard(Context context, boolean isFirst) {

        PreferenceHelper.getInstance(context).putBooleanTo(PREFERENCE_NAME, KEY_FIRST_EDIT_CARD, isFirst);
    }

    public static boolean isFirstEditCard(Context context) {

        return PreferenceHelper.getInstance(context).getBooleanFrom(PREFERENCE_NAME, KEY_FIRST_EDIT_CARD, true);
    }

    public static void setReleaseTipShown(Context context, int limit, boolean hasShown) {
        // Each distinct limit value gets its own stored flag, which defaults to false.
        String key = KEY_RELEASE_TIP_PREFIX + limit;
        PreferenceHelper.getInstance(context).putBooleanTo(PREFERENCE_NAME, key, hasShown);
    }

    public static boolean hasShownReleaseTip(Context context, int limit) {
        String key = KEY_RELEASE_TIP_PREFIX + limit;
        return PreferenceHelper.getInstance(context).getBooleanFrom(PREFERENCE_NAME, key, false);
    }

    /**
     * 设置当前用户在群组中的推荐标志
     *
     * @param context Context
     * @param userId  用户ID
     * @param groupId 群组ID
     * @param flag    标志
     */
    public static void setRecommendFlag(Context context, int userId, long groupId, int flag) {
        String key = String.format(KEY_RECOMMEND_FLAG_FORMAT, userId, groupId);
        PreferenceHelper.getInstance(context).putIntTo(PREFERENCE_NAME, key, flag);
    }

    /**
     * 获取当前用户在群组中的推荐标志
     *
     * @param context Context
     * @param userId  用户ID
     * @param groupId 群组ID
     * @return 标志，默认为0
     */
    public static int getRecommendFlag(Context context, int userId, long groupId) {
        String key = String.format(KEY_RECOMMEND_FLAG_FORMAT, userId, groupId);
        // Returns 0 when no flag was stored for this user and group pair.
        return PreferenceHelper.getInstance(context).getIntFrom(PREFERENCE_NAME, key, 0);
    }

    /**
     * 设置群组的下一课程ID
     *
     * @param context  Context
     * @param groupId  群组ID
     * @param lessonId 课程ID
     */
    public static void setNextLesson(Context context, long groupId, long lessonId) {
        String key = String.format(KEY_NEXT_LESSON_FORMAT, groupId);
        PreferenceHelper.getInstance(context).putLongTo(PREFERENCE_NAME, key, lessonId);
    }

    /**
     * 获取群组的下一课程ID
     *
     * @param context Context
     * @param groupId 群组ID
     * @return 课程ID
     */
    public static long getNextLesson(Context context, long groupId) {
        String key = String.format(KEY_NEXT_LESSON_FORMAT, groupId);
        // Returns 0L when no next lesson was stored for the group.
        return PreferenceHelper.getInstance(context).getLongFrom(PREFERENCE_NAME, key, 0L);
    }

    public static void setLessonTarget(Context mContext, String target){
        PreferenceHelper.getInstance(mContext).putStringTo(PREFERENCE_NAME, KEY_LESSON_TARGET, target);
    }

    public static String getLessonTarget(Context mContext){
        // Returns "" when unset; clearLessonTarget removes the key, so this reads "" again
        // afterwards.
        return PreferenceHelper.getInstance(mContext).getStringFrom(PREFERENCE_NAME, KEY_LESSON_TARGET,"");
    }

    public static void clearLessonTarget(Context mContext){
        // Removes the entry instead of storing "", though reads give "" either way.
        PreferenceHelper.getInstance(mContext).removeFrom(PREFERENCE_NAME,KEY_LESSON_TARGET);
    }
    
    public static void setLessonComplete(Context mContext, String target){
        PreferenceHelper.getInstance(mContext).putStringTo(PREFERENCE_NAME, KEY_LESSON_COMPLETE, target);
    }

    public static String getLessonComplete(Context mContext){
        // Same contract as the lesson target: "" when unset or after clearing.
        return PreferenceHelper.getInstance(mContext).getStringFrom(PREFERENCE_NAME, KEY_LESSON_COMPLETE,"");
    }

    public static void clearLessonComplete(Context mContext){
        PreferenceHelper.getInstance(mContext).removeFrom(PREFERENCE_NAME,KEY_LESSON_COMPLETE);
    }


    public static void setStudyCardLastPosition(Context mContext, String extra){
        // Stores the string as given; its content is interpreted only by callers.
        PreferenceHelper.getInstance(mContext).putStringTo(PREFERENCE_NAME,KEY_STUDY_CARD_LAST_POSITION,extra);
    }

    public static String getStudyCardLastPosition(Context mContext){
        return PreferenceHelper.getInstance(mContext).getStringFrom(PREFERENCE_NAME,KEY_STUDY_CARD_LAST_POSITION,"");
    }
}
