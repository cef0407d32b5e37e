/*
 * String keys and values for analytics events and their parameters on the profile, follow and
 * group-invite screens, plus two index ints. TabNameMapper turns content type codes into several
 * of these values, and PersonNavigatorImpl sends OPEN_USER_PROFILE_EVENT.
 */
package app.core;

public class ProfileTrackKeys extends TrackingKeys {

    public static final String BROWSER = "browser";
    /**
     * Same string as FOLLOWER_ID2, so either constant produces an identical key.
     */
    public static final String FOLLOWER_ID_ARG = "followerid";

    /**
     * From here to LIVE_FOLLOW are labels for profile content and actions; TabNameMapper returns
     * LIVE5, ANNOUNCE4, REVIEW5, ASSIGNMENT, ASSIGNMENT_BEIYAN and WEIKE_LESSON for some of the
     * codes 101 to 108.
     */
    public static final String CARD2 = "card";
    public static final String CARD_3POINT = "card3point";
    public static final String CANCEL = "cancel";
    public static final String REVIEW_BUTTON = "review_btn";
    public static final String REVIEW5 = "review";
    public final static String LIVE5 = "live";
    public static final String ANNOUNCE_BUTTON = "announce_btn";
    public static final String ANNOUNCE4 = "announce";
    public static final String ASSIGNMENT = "assignment";
    public static final String ASSIGNMENT_BEIYAN = "assignment_beiyan";
    public static final String WEIKE_LESSON = "weikelesson";
    public final static String LIVE_FOLLOW = "live_follow";

    public static final String OTHER_USER_ID = "ouserid";
    public static final String URL = "url";
    /**
     * GROUP and GROUP_TYPE hold the same value, so the string alone cannot show which constant was
     * used.
     */
    public static final String GROUP = "group";
    public static final String GROUP_TYPE = "group";
    public static final String USER = "user";
    public static final String SHARE_TO = "shareto";

    public static final String ENTRANCE = "entrance";
    public static final String TYPE4 = "type";
    public static final String PARAM_P = "p";

    /**
     * Strings prefixed "ralnotor_" follow the same pattern as OPEN_USER_PROFILE_EVENT, which is
     * the one passed to initEvent in PersonNavigatorImpl.
     */
    public static final String PLAYON_NOTICE_SETTING = "ralnotor_playon_notice_setting";

    /**
     * PAGE3 equals the "page" value that trackOpenProfile sends as its type parameter, although
     * that method writes the literal instead of using this constant.
     */
    public static final String PAGE3 = "page";
    public static final String STRANGER = "stranger";
    public static final String FOLLOWING = "following";
    public static final String FOLLOWER = "follower";
    public static final String PARAM_C = "c";
    public static final String GROUP_INVITE_SEARCH = "ralnotor_group_invite_search";
    public static final String GROUP_INVITE_SEARCH_OK = "ralnotor_group_invite_search_ok";
    public static final String BE_INVITED_ID = "beinvitedid";
    public static final String INVITE_ID = "inviteid";
    public static final String GROUP_INVITE_SEARCH_FINISH = "ralnotor_group_invite_search_finish";

    public static final String FAIL = "fail";
    public static final String B_CONCERN = "B_concern";
    public static final String POSTER = "poster";
    public static final String SUCCESS = "suc";
    public static final String MORE = "more";
    /**
     * DEFAULT_INDEX (0) and FIRST_INDEX (1) are the only int constants declared here.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * TabNameMapper returns USERS for type 1 and GROUP for type 2.
     */
    public static final String USERS = "users";
    public static final String TAG = "tag";
    public static final String RESULT2 = "result";
    public static final String SHARE_CLICK = "share_click";
    public static final String FOLLOW = "follow";
    public static final String UNFOLLOW = "unfollow";
    public static final String CONDITION = "condition";
    public static final String APP_NAME1 = "RalnoTor";
    public static final String NICKNAME = "nickname";
    public static final String FOLLOWER_ID2 = "followerid";
    public static final String HOMEPAGE = "homepage";
    public static final String SHARE = "share";
    public static final String CONTENT_FORWARD = "content_forward";
    public static final String LIVE_BUTTON = "live_btn";
    public static final String MEMO_NAME = "memoname";
    public static final String MEMO_SAVE = "memosave";
    public static final String SEND_TO_ID = "sendtoid";
    public static final String AGREE = "agree";
    public static final String MENU_LIST = "menulist";
    public static final String THREADS = "threads";
    public static final String MYCARD_SELECT = "mycard_select";
    public static final String MYCARD_3POINT = "mycard_3point";
    public static final int FIRST_INDEX = 1;

    /**
     *打开用户信息模块
     */
    public static final String OPEN_USER_PROFILE_EVENT = "ralnotor_open_user_profile";
    /**
     * The trailing 2 is only part of the field name; the string itself has no suffix.
     */
    public static final String USER_PROFILE_FOLLOW_ACTION2 = "ralnotor_user_profile_follow_action";
    public static final String USER_PROFILE_SEND_MESSAGE = "ralnotor_user_profile_send_message";
    public static final String GROUP_INVITE_AGREE_EVENT = "ralnotor_group_invite_agree";

}
