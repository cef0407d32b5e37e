/*
 * Shared int codes and Intent extra keys for the follow, fans and invite screens;
 * PersonNavigatorImpl reads TYPE_USERS, DEFAULT_NONE and several EXTRA_ keys when it builds
 * intents.
 */
package app.core;

public class FocusConstants {

    public static final int DEFAULT_NONE = 0;
    public static final int ENABLED_FLAG = 1;
    public static final int ROLE_MEMBER = 2;

    /**
     * The value 2 is shared by ROLE_MEMBER, RESULT_CANCELED, ACTION_UNFOLLOW, LAYOUT_LIST,
     * STATE_REFRESHING and TYPE_GROUP, so a bare 2 only means something together with the field it
     * came from.
     */
    public static final int RESULT_CANCELED = 2;
    public static final int PAGE_FIRST = 1;
    public static final int MAX_FANS_SELECT = 9;
    public static final String EXTRA_SELECTED_FANS_LIST = "selected_fans_list";
    public static final String EXTRA_TOTAL = "total";
    public static final String EXTRA_INIT_DATA = "init_data";

    public static final String EXTRA_BIREPORT_TAG = "bireport_tag";
    public static final String EXTRA_TRANSMIT = "transmit";
    public static final int ACTION_FOLLOW = 1;
    public static final int ACTION_UNFOLLOW = 2;
    public static final String TYPE_SINGLE = "single";
    public static final String TYPE_MULTIPLE = "multiple";

    public static final int SOURCE_FOCUS_LIST = 1;
    /**
     * openTriple stores its index, user id and total under EXTRA_INDEX, EXTRA_USER_ID and
     * EXTRA_TOTAL, so the receiving screens have to read these same strings.
     */
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_USER_ID = "userID";
    public static final String EXTRA_TARGET_USER_ID = "target_user_id";

    public static final String EXTRA_ORIGIN_TEXT = "origin_text";
    public static final String EXTRA_RESULT_TEXT = "result_text";

    public static final int LAYOUT_LIST = 2;

    /**
     * 关注类型 1：获取用户关注的人
     */

    public static final int TYPE_USERS = 1;

    public static final int STATE_ACTIVE = 1;

    public static final int STATE_REFRESHING = 2;

    /**
     * 关注类型 2：获取用户加入的群
     */
    public static final int TYPE_GROUP = 2;


    public static String KEY_GROUP_ID = "key_groupId";
    public static final int MAX_INVITE_COUNT = 7;

}
