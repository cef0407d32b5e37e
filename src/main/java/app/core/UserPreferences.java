/*
 * Keeps per-user settings and flags in one private SharedPreferences file named "USER_DATA",
 * behind a single shared instance. setContext must be called before any accessor, because
 * getPreferences opens the file through that context on first use and then reuses it. Setters
 * write with commit, which stores the change before returning. Many keys join a fixed prefix with
 * ids, e.g. group 12 and user 34 give "user_in_group_blacklist_12_34", so each group or user has
 * its own entry. A few values are also cached in fields to skip repeated reads.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static UserPreferences instance = null;

    /**
     * Zero-length array used only as a monitor around the lazy opening of the preferences file.
     */
    private static byte[] lock = new byte[0];

    /**
     * Null until the first accessor call, then reused for every read and write.
     */
    private SharedPreferences preferences = null;

    /**
     * Must be set before the first accessor call, since getPreferences dereferences it when
     * opening the file.
     */
    private Context context;

    private UserPreferences() {
    }


    /**
     * Checks once without the lock and again under the class lock, so concurrent first callers end
     * up sharing one instance.
     */
    public static UserPreferences getInstance() {
        if (UserPreferences.instance == null) {
            synchronized (UserPreferences.class) {
                if (UserPreferences.instance == null) {
                    UserPreferences.instance = new UserPreferences();
                }
            }
        }
        return UserPreferences.instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        // The lock keeps two threads from opening the file at once; later calls just return the
        // stored object.
        synchronized (UserPreferences.lock) {
            if (preferences == null) {
                preferences = context.getSharedPreferences(
                        UserPreferences.USER_DATA, Context.MODE_PRIVATE);
            }

            return preferences;
        }
    }

    /**
     * Removes the entry synchronously; the remove helpers below build their keys and delegate
     * here.
     */
    public void removeKey(String key) {
        getPreferences().edit().remove(key).commit();
    }

    /**
     * 登录的用户名
     */
    private static final String UESR_NAME = "uesr_name";

    // 用户名
    public String getUserName() {
        // Returns "" when no name has been saved.
        return getPreferences().getString(UESR_NAME, "");
    }

    public void setUserName(String username) {
        // A null name is ignored and leaves the stored one in place, while an empty string is
        // stored.
        if (username != null) {
            getPreferences().edit().putString(UESR_NAME, username).commit();
        }
    }

    /**
     * 用户昵称
     */
    private static final String USER_NICKNAME = "user_nickname";

    // 昵称
    public String getUserNickname() {
        return getPreferences().getString(USER_NICKNAME, "");
    }

    public void setUserNickname(String nickname) {
        if (nickname != null) {
            getPreferences().edit().putString(USER_NICKNAME, nickname).commit();
        }
    }

    /**
     * 匿名ID
     */
    private final static String ANONYMOUS_ID = "anonymous_id";

    public int getAnonymousId() {
        // Reads 0 when unset.
        return getPreferences().getInt(ANONYMOUS_ID, 0);
    }

    public void setAnonymousId(int aid) {
        // Only positive ids are stored; 0 or negative values are dropped, so this setter cannot
        // clear a saved id.
        if (aid > 0) {
            getPreferences().edit().putInt(ANONYMOUS_ID, aid).commit();
        }
    }

    /**
     * 登录类型
     */
    private final static String LOGIN_TOKEN_TYPE = "login_token_type";

    public int getLoginTokenType() {
        // Defaults to 0 when never set; the setter stores any value, including 0 and negatives.
        return getPreferences().getInt(LOGIN_TOKEN_TYPE, 0);
    }

    public void setLoginTokenType(int type) {
        getPreferences().edit().putInt(LOGIN_TOKEN_TYPE, type).commit();
    }

    /**
     * 用户是否在群组内的黑名单内
     */
    private final static String USER_IN_GROUP_BLACKLIST = "user_in_group_blacklist_";

    public void setUserInGroupBlacklist(int groupId, long uid, boolean isInBlacklist) {
        // Group 12 and uid 34 give the key "user_in_group_blacklist_12_34", so each pair has its
        // own entry.
        String key = USER_IN_GROUP_BLACKLIST + String.valueOf(groupId) + "_"
                + String.valueOf(uid);
        getPreferences().edit().putBoolean(key, isInBlacklist).commit();
    }

    public boolean isUserInGroupBlacklist(int groupId, long uid) {
        String key = USER_IN_GROUP_BLACKLIST + String.valueOf(groupId) + "_"
                + String.valueOf(uid);
        // False for pairs never set.
        return getPreferences().getBoolean(key, false);
    }

    /**
     * 用户上报信息
     */
    private final static String SP_USER_REPORT = "sp_user_report";

    public String getUserReport() {
        // Returns "" when no report is saved.
        return getPreferences().getString(SP_USER_REPORT, "");
    }

    public void setUserReport(String userReport) {
        getPreferences().edit().putString(SP_USER_REPORT, userReport).commit();
    }

    private final static String SUPPORT_STICKER_KEYBOARD = "SP_SUPPORT_STICKER_KEYBOARD_KEY";

    public void setSupportStickerKeyboard(boolean support) {
        getPreferences().edit().putBoolean(SUPPORT_STICKER_KEYBOARD, support).commit();
    }

    public boolean isSupportStickerKeyboard() {
        // False until set.
        return getPreferences().getBoolean(SUPPORT_STICKER_KEYBOARD, false);
    }

    /**
     * Key format of a conversation's last msgid
     */
    private final static String LAST_MSG_ID = "last_msg_id_%s_%s_%s_%s";

    public void saveConversationLastMsgId(int type, int toId, long groupId, int gMassType,
                                          long msgId) {
        // Each %s takes one argument in order: type 1, toId 2, groupId 3 and gMassType 0 give
        // "last_msg_id_1_2_3_0".
        String key = String.format(LAST_MSG_ID, type, toId, groupId, gMassType);
        getPreferences().edit().putLong(key, msgId).commit();
        Logger.log("Conversation Delete", "saveConversationLastMsgId : " + key + "-" + msgId);
    }

    public long getConversationLastMsgId(int type, int toId, long groupId, int gMassType) {
        String key = String.format(LAST_MSG_ID, type, toId, groupId, gMassType);
        // -1 means no id has been saved for this conversation.
        long id = getPreferences().getLong(key, -1);
        Logger.log("Conversation Delete", "saveConversationLastMsgId : " + key + "-" + id);
        return id;
    }

    private final static String SP_REWARD_TIP = "sp_reward_tip";

    /**
     * 确定是否已经弹过打赏功能的 Tip 了
     */
    public boolean isRewardTip() {
        // Reads true while the key is absent, so a fresh install reports true until setRewardTip
        // writes a value.
        return getPreferences().getBoolean(SP_REWARD_TIP, true);
    }

    /**
     * 设置已经弹过打赏功能弹窗啦
     */
    public void setRewardTip(boolean isRewardTip) {
        getPreferences().edit().putBoolean(SP_REWARD_TIP, isRewardTip).commit();
    }

    private final static String USER_SET_MUTE_MANUAL = "user_set_mute_manual_";

    /**
     * 用户手动设置免打扰
     */
    public boolean isUserSetMuteManual(int groupId, int uid) {
        // Same prefix, group and uid scheme as the blacklist keys, e.g.
        // "user_set_mute_manual_5_7".
        String key = USER_SET_MUTE_MANUAL + String.valueOf(groupId) + "_" + String.valueOf(uid);
        return getPreferences().getBoolean(key, false);
    }

    public void setUserSetMuteManual(int groupId, int uid, boolean isSetMute) {
        String key = USER_SET_MUTE_MANUAL + String.valueOf(groupId) + "_" + String.valueOf(uid);
        getPreferences().edit().putBoolean(key, isSetMute).commit();
    }

    public void removeUserSetMuteManual(int groupId, int uid) {
        String key = USER_SET_MUTE_MANUAL + String.valueOf(groupId) + "_" + String.valueOf(uid);
        // After removal, isUserSetMuteManual reads false again.
        removeKey(key);
    }

    private final static String USER_HAS_SHOW_REMIND_MUTE_TIPS = "user_has_show_remind_mute_tips_";

    /**
     * 用户是否已经弹过开启群组免打扰提示
     */
    public boolean isRemindMuteTipsShown(int groupId, int uid) {
        String key = USER_HAS_SHOW_REMIND_MUTE_TIPS + String.valueOf(groupId) + "_"
                + String.valueOf(uid);
        // False until a value is stored for this pair.
        return getPreferences().getBoolean(key, false);
    }

    public void setRemindMuteTipsShown(int groupId, int uid, boolean hasShown) {
        String key = USER_HAS_SHOW_REMIND_MUTE_TIPS + String.valueOf(groupId) + "_"
                + String.valueOf(uid);
        getPreferences().edit().putBoolean(key, hasShown).commit();
    }

    public void removeRemindMuteTipsShown(int groupId, int uid) {
        String key = USER_HAS_SHOW_REMIND_MUTE_TIPS + String.valueOf(groupId) + "_"
                + String.valueOf(uid);
        // After removal, isRemindMuteTipsShown reads false again.
        removeKey(key);
    }

    private final static String FIRST_OBTAIN_WB_AUTHORITY = "first_obtain_wb_authority_";

    public boolean isFirstObtainWbAuthority(int uid) {
        String key = FIRST_OBTAIN_WB_AUTHORITY + String.valueOf(uid);
        // True until a value is stored for this uid, including right after install.
        return getPreferences().getBoolean(key, true);
    }

    public void setFirstObtainWbAuthority(int uid, boolean hascheck) {
        String key = FIRST_OBTAIN_WB_AUTHORITY + String.valueOf(uid);
        getPreferences().edit().putBoolean(key, hascheck).commit();

    }

    private final static String HAS_ENTER_GROUP = "has_enter_group";

    public boolean hasEnteredGroup() {
        return getPreferences().getBoolean(HAS_ENTER_GROUP, false);
    }

    public void setHasEnteredGroup(boolean hasEnter) {
        getPreferences().edit().putBoolean(HAS_ENTER_GROUP, hasEnter).commit();
    }

    private final static String CATEGORY_ID = "category_id_";

    public String getCategoryId(int categoryId) {

        String key = CATEGORY_ID + String.valueOf(categoryId);
        // Returns "" when nothing is stored for this category.
        return getPreferences().getString(key, "");
    }

    public void setCategoryId(int categoryId, String id) {
        String key = CATEGORY_ID + String.valueOf(categoryId);
        getPreferences().edit().putString(key, id).commit();
    }

    private final static String FIRST_SYSNC_GROUP_MUTE = "first_sysnc_group_mute_";

    public boolean isFirstSyncGroupMute(int gId) {
        String key = FIRST_SYSNC_GROUP_MUTE + String.valueOf(gId);
        // True until a value is stored for this group id.
        return getPreferences().getBoolean(key, true);
    }

    public void setFirstSyncGroupMute(int gId, boolean firstSync) {
        String key = FIRST_SYSNC_GROUP_MUTE + String.valueOf(gId);
        getPreferences().edit().putBoolean(key, firstSync).commit();
    }

    /**
     * Held only in memory on this instance and never written to the file, so it starts false in
     * each new process.
     */
    private boolean flag = false;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    private final static String HAS_JOINED_GROUP = "has_joined_group_";

    public void setHasJoinedGroup(int groupId, boolean hasJoined) {
        String key = HAS_JOINED_GROUP + String.valueOf(groupId);
        getPreferences().edit().putBoolean(key, hasJoined).commit();
    }

    public boolean hasJoinedGroup(int groupId) {
        String key = HAS_JOINED_GROUP + String.valueOf(groupId);
        // False for groups never recorded.
        return getPreferences().getBoolean(key, false);
    }

    /**
     * File name opened in private mode, so the file belongs to this app alone.
     */
    private static final String USER_DATA = "USER_DATA";

    private static final String SKIP_INTERESTGUIDE = "SP_SKIP_INTERESTGUIDE";

    /**
     * Cache of the stored flag; only a true value sticks.
     */
    private boolean skipInterestGuide = false;

    public boolean isSkipInterestGuide() {
        // While the cached value is false the file is read on each call; once true it is returned
        // without reading.
        if (!skipInterestGuide) {
            skipInterestGuide = getPreferences().getBoolean(SKIP_INTERESTGUIDE, false);
        }
        return skipInterestGuide;
    }

    public void setSkipInterestGuide(boolean skipInterestGuide) {
        // Writes the file first, then updates the cache so the getter agrees at once.
        getPreferences().edit().putBoolean(SKIP_INTERESTGUIDE, skipInterestGuide).commit();
        this.skipInterestGuide = skipInterestGuide;
    }

    /**
     * 对游客保存的用户上次选择的标签记录
     */
    private static final String TAG_PRE = "SP_TAGS_FOR_VISITOR_PRE";

    public String getTagsForVisitor() {
        // Returns null when unset, unlike the other string getters here, which return "".
        return getPreferences().getString(TAG_PRE, null);
    }

    public void setTagsForVisitor(String tags) {
        getPreferences().edit().putString(TAG_PRE, tags).commit();
    }

    /**
     * 上次使用改应用的版本号
     */
    private static final String LAST_USE_VERNIONCODE = "SP_LAST_USE_VERSIONCODE";

    /**
     * 0 means not loaded yet.
     */
    private int lastUseVersionCode = 0;

    public int getLastUseVersionCode() {
        // A stored 0 cannot be told apart from not loaded, so it is re-read on each call.
        if (lastUseVersionCode == 0) {
            lastUseVersionCode = getPreferences().getInt(LAST_USE_VERNIONCODE, 0);
        }
        return lastUseVersionCode;
    }

    public void setLastUseVersionCode(int versionCode) {
        getPreferences().edit().putInt(LAST_USE_VERNIONCODE, versionCode).commit();
        lastUseVersionCode = versionCode;
    }

    /**
     * 是否已展示登录引导界面
     */
    private static final String SHOWED_LOGIN_INTRO = "SP_SHOWED_LOGIN_INTRO";

    private boolean showedLoginIntro = false;

    public boolean isShowedLoginIntro() {
        if (!showedLoginIntro) {
            // Same caching as isSkipInterestGuide: a false value re-reads the file, a true value
            // is kept.
            showedLoginIntro = getPreferences().getBoolean(SHOWED_LOGIN_INTRO, false);
        }
        return showedLoginIntro;
    }

    public void setShowedLoginIntro(boolean showedLoginIntro) {
        getPreferences().edit().putBoolean(SHOWED_LOGIN_INTRO, showedLoginIntro).commit();
        this.showedLoginIntro = showedLoginIntro;
    }

    /**
     * 是否第一次创建裂变课件
     */
    private static final String IS_FIRST_CREATE_FISSION_LESSON= "is_first_create_fission_lesson_";

    /**
     * 是否第一次创建课件
     */
    public void setFirstCreateFissionLesson(int courseid, boolean isFirst) {
        // Course id 9 gives the key "is_first_create_fission_lesson_9".
        String key = IS_FIRST_CREATE_FISSION_LESSON + String.valueOf(courseid);
        getPreferences().edit().putBoolean(key, isFirst).commit();
    }

    public boolean isFirstCreateFissionLesson(int courseid) {
        String key = IS_FIRST_CREATE_FISSION_LESSON + String.valueOf(courseid);
        // True for courses never recorded.
        return getPreferences().getBoolean(key,true);
    }

}
