/*
 * Reads and writes group screen state in the preference file named group_preference through
 * PreferenceHelper. Category ids are keyed per group. Last shown message ids and announcements are
 * keyed per signed-in user and group. The three content-guide flags are single global keys. Each
 * getter builds the same key as its setter, and unset values read as an empty string, 0 or false.
 */
package app.core;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

/**
 * 群相关的数据
 */
public class GroupPreferenceHelper {

    private static final String PREFERENCE_NAME = "group_preference";

    private static final String PREF_LAST_MESSAGE_ID = "last_show_message_id";
    private static final String PREF_CATEGORY_ID = "category_id";
    private static final String PREF_CONTENT_GUIDE_1 = "group_content_guide_1";
    private static final String PREF_CONTENT_GUIDE_2 = "group_content_guide_2";
    private static final String PREF_LAST_ANNOUNCEMENT = "last_show_announcement";
    private static final String PREF_CONTENT_GUIDE_3 = "group_content_guide_3";


    public static String getCategoryId(Context context,int groupId){
        // The key has no user part, so all accounts share it. Example: group 42 gives
        // "category_id_42".
        String key = PREF_CATEGORY_ID  + "_" + String.valueOf(groupId);
        return PreferenceHelper.getInstance(context).getStringFrom(PREFERENCE_NAME, key, "");
    }

    public static void setCategoryId(Context context,int groupId,String groupCategoryVO){
        String key = PREF_CATEGORY_ID + "_" + String.valueOf(groupId);
        PreferenceHelper.getInstance(context).putStringTo(PREFERENCE_NAME, key, groupCategoryVO);
    }

    /**
     * 保存当前最新的最新消息ID
     */
    public static void setLastShowMessageId(Context context, long groupId, long messageId) {
        // The user id is read at call time, so after an account switch both getter and setter use
        // the new user's key. Example: user 7 and group 42 give "last_show_message_id_7_42".
        String key = PREF_LAST_MESSAGE_ID + "_" + AccountLoginManager.getInstance().getUserId() + "_" + String.valueOf(groupId);
        PreferenceHelper.getInstance(context).putLongTo(PREFERENCE_NAME, key, messageId);
    }

    /**
     * 获取保存的最新消息id
     */
    public static long getLastShowMessageId(Context context, long groupId) {
        String key = PREF_LAST_MESSAGE_ID + "_" + AccountLoginManager.getInstance().getUserId() + "_" + String.valueOf(groupId);
        // 0 means no id has been saved for this user and group.
        return PreferenceHelper.getInstance(context).getLongFrom(PREFERENCE_NAME, key, 0L);
    }

    public static void setContentGuide1Shown(Context context, boolean shown) {
        // A global flag, not tied to a user or group, so once set it holds for every account.
        PreferenceHelper.getInstance(context).putBooleanTo(PREFERENCE_NAME, PREF_CONTENT_GUIDE_1, shown);
    }

    public static boolean isContentGuide1Shown(Context context) {
        return PreferenceHelper.getInstance(context).getBooleanFrom(PREFERENCE_NAME, PREF_CONTENT_GUIDE_1, false);
    }

    public static void setContentGuide2Shown(Context context, boolean shown) {
        PreferenceHelper.getInstance(context).putBooleanTo(PREFERENCE_NAME, PREF_CONTENT_GUIDE_2, shown);
    }

    public static boolean isContentGuide2Shown(Context context) {
        return PreferenceHelper.getInstance(context).getBooleanFrom(PREFERENCE_NAME, PREF_CONTENT_GUIDE_2, false);
    }


    /**
     * 最后展示的群公告
     */
    public static void setLastShowAnnouncement(Context context, long groupId , String content){
        String key = PREF_LAST_ANNOUNCEMENT + "_" + AccountLoginManager.getInstance().getUserId() + "_" + String.valueOf(groupId);
        PreferenceHelper.getInstance(context).putStringTo(PREFERENCE_NAME, key, content);
    }

    /**
     * 获取群公告内容
     */
    public static String getLastShowAnnouncement(Context context, long groupId){
        String key = PREF_LAST_ANNOUNCEMENT + "_" + AccountLoginManager.getInstance().getUserId() + "_" + String.valueOf(groupId);
        // Must build the same key as setLastShowAnnouncement. An empty string means nothing was
        // saved for this user and group.
        return PreferenceHelper.getInstance(context).getStringFrom(PREFERENCE_NAME, key, "");
    }

    /**
     * 首次进去的提示
     */
    public static void setContentGuide3Shown(Context context, boolean shown) {
        PreferenceHelper.getInstance(context).putBooleanTo(PREFERENCE_NAME, PREF_CONTENT_GUIDE_3, shown);
    }

    public static boolean isContentGuide3Shown(Context context) {
        // Reads false until setContentGuide3Shown stores true.
        return PreferenceHelper.getInstance(context).getBooleanFrom(PREFERENCE_NAME, PREF_CONTENT_GUIDE_3, false);
    }

}
