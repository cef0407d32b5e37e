/*
 * Holds string and int constants used as identifiers. Because it extends TrackingKeys, callers can
 * reach any static members of TrackingKeys and these constants through the single name
 * GroupTrackKeys. Every field is a compile-time constant, so javac inlines the values into the
 * classes that use them. Editing a value takes effect only once those callers are recompiled.
 * Several names share a value, so code that compares received strings cannot tell those constants
 * apart.
 */
package app.core;

public class GroupTrackKeys extends TrackingKeys {

    /**
     * Values are compared as exact, case-sensitive strings, so keep the casing as written: mostly
     * lower snake case, with the exceptions noted below.
     */
    public static final String GROUP_CREATE_BTN = "group_create_btn";
    //加入按钮
    public static final String GROUP_JOIN_BTN = "group_join_btn";
    //群课程列表点击
    public static final String GROUP_COURSE_LISTS_CLICK = "group_course_lists_click";
    //课程切换入口
    public static final String GROUP_SWITCH_MULTI_COURSES = "group_switch_multi_courses";
    public static final String GROUP_SWITCH_ORDER = "group_switch_order";
    public static final String GROUP_SINGLE_COURSE_CLICK = "group_single_course_click";
    public static final String HISTORY_GROUP_LISTS = "history_group_lists";
    public static final String HISTORY_GROUP_LIST_DEL = "history_group_list_del";
    public static final String GROUP_ALL_MENULIST_BTN = "group_all_menulist_btn";
    public static final String LEARNING_RECORDS_BAR = "learning_records_bar";
    public static final String PROPERTY = "property";
    //订阅标志位
    public static final String SUBSCRIBE_FLAG = "subscribe";
    /**
     * These three values run the words together with no underscores, unlike the constant names, so
     * search by value when tracing them.
     */
    public static final String BACK_TO_GROUP_CLICK = "backtothegroup_click";
    public static final String BACK_TO_GROUP_OK = "backtothegroup_ok";
    public static final String BACK_TO_GROUP_RES = "backtothegroup_res";
    public static final String GRPEDIT_PRICE = "grpedit_price";
    /**
     * Numeric suffixes on names such as GROUP_NAME2 and ACTION2 appear only in the name; the
     * values are plain "groupname" and "action".
     */
    public static final String GROUP_NAME2 = "groupname";
    public static final String PICTURE_NUM = "picturenum";
    public static final String ACTION2 = "action";
    public static final String AGREE = "agree";

    public static final String BOX = "box";
    /**
     * The value is uppercase, unlike the lowercase values around it.
     */
    public static final String APP2 = "APP";
    public static final String ENTRANCE = "entrance";

    public static final String MENULIST_CLICK = "menulist_click";
    public static final String GRPCREATED_CLICK_EDITAVATAR = "grpcreated_click_editavatar";
    public static final String GRPCREATED_CLICK_EDITDATA = "grpcreated_click_editdata";
    public static final String GRPCREATED_CLICK_JOINTYPE = "grpcreated_click_jointype";
    public static final String GRPCREATED_CLICK_PRICE = "grpcreated_click_price";
    public static final String PRICE = "price";
    public static final String GRPCREATED_CLICK_PROTOCOL = "grpcreated_click_protocol";
    public static final String GRPCREATED_CLICK_PROPERTY = "grpcreated_click_property";
    public static final String PLUS = "plus";
    public static final String ANNOUNCEMENT_DISPLAY = "announcement_display";
    public static final String ONEKEYTOCC_APP_CREAT = "onekeytocc_app_creat";

    public static final String GRPCREATED_CHOOSEGRPTYPE = "grpcreated_choosegrptype";
    public static final String CLICK_GRPTYPE_EXPLAIN = "click_grptype_explain";
    public static final String CLICK_TOLLGROUP_KNOW = "click_tollgroup_know";
    public static final String GRPCREATED_CLICK_CANCELCREAT = "grpcreated_click_cancelcreat";

    public static final String GRPCREATED_PRIVATEGROUPS_REMIND_CREAT = "grpcreated_privategroups_remind_creat";

    /**
     * A mixed-case value, so comparing it against a lowercased string would not match.
     */
    public static final String SAVE_CREATE_GROUP = "Save_Create_Group";

    public static final String SETTING_SHARE_GROUP = "Setting_ShareGroup";
    // 群组入口
    public static final String GROUP_ENTRY = "group_entry";
    public static final String RALNOTOR_GROUP_INVITE_AGREE = "ralnotor_group_invite_agree";
    public static final String MSG_GROUP_REJECT = "msg_group_reject";
    public static final String RALNOTOR_GROUP_INVITE_SEARCH_FINISH = "ralnotor_group_invite_search_finish";

    // 群介绍主页-图标-点击
    public static final String GROUP_INTRO_HOVERICON = "GroupIntro_hovericon";
    public static final String GRPINFO_CLICK_MSGBOARD = "grpinfo_click_msgboard";
    public static final String GRPINFO_CLICK_CHATCLIVE = "grpinfo_click_chatclive";
    public static final String GRPINFO_CLICK_LIVECCHAT = "grpinfo_click_livecchat";
    public static final String GRPINFO_CLICK_ONLYADMIN = "grpinfo_click_onlyadmin";
    public static final String GRPINFO_CLICK_INVITE = "grpinfo_click_invite";
    public static final String GRPINFO_CLICK_MOREINFOR = "grpinfo_click_moreinfor";

    //公告栏相关
    public static final String ANNOUNCEMENT_CLICK = "announcement_click";
    public static final String ANNOUNCEMENT_CLOSE = "announcement_close";

    public static final String GROUPTALK_WECHAT_EXIST = "grouptalk_wechat_exist";
    public static final String GROUPTALK_WECHAT_CLICK = "grouptalk_wechat_click";
    public static final String GROUPTALK_WECHAT_RECEIVE = "grouptalk_wechat_receive";

    public static final String MODALITY = "modality";
    /**
     * Holds the same string as GRPCREATED_CLICK_EDITAVATAR, so the two constants yield identical
     * values.
     */
    public static final String GRPCREATED_CLICK_EDITAVATAR_ALT = "grpcreated_click_editavatar";
    public static final String ITEM = "item";
    public static final String TYPE = "type";
    public static final String CHAT = "chat";
    public static final String THREADS = "threads";
    public static final String FILES = "files";

    public static final String REVISE_CLICK_SAVE = "revise_click_save";
    public static final String REVIEW3 = "review";
    public static final String FUNNEL = "funnel";
    /**
     * Holds the same value as SUBSCRIBE_FLAG.
     */
    public static final String SUBSCRIBE = "subscribe";
    public static final String PAY_ITEM = "pay";
    public static final String ASC = "asc";
    public static final String DESC = "desc";
    public static final String LEARNING = "learning";

    public static final String BLACKBOARD_ZONE = "blackboard_zone";

    public static final String GROUP_DATA_PAGE = "group_data_page";
    public static final String GROUP_ZONE_NAV_SECT = "group_zone_nav_sect";

    public static final String GROUP_LIVE_BEGIN = "group_live_begin";
    public static final String GROUP_ZONE_ADD = "group_zone_add";
    public static final String GROUP_INFO_ENTRY = "group_info_entry";
    public static final String GROUP_HEAD_VIDEO = "group_head_video";
    public static final String CHAT_BUBLE = "chat_buble";
    public static final String REDDOT = "reddot";
    public static final String ANNOUNCE3 = "announce";
    public static final String LIVE3 = "live";
    public static final String FILE = "file";
    public static final String BE_INVITED_ID = "beinvitedid";
    /**
     * Holds the same value as PAY_ITEM, so either can be used wherever "pay" is expected.
     */
    public static final String PAY = "pay";

    public static final String ASSIGNMENT = "assignment";
    public static final String THREAD = "thread";
    public static final String COURSE = "course";
    /**
     * Holds "public", the same string as PUBLIC further down.
     */
    public static final String PUBLIC_TYPE = "public";
    public static final String PRIVATE = "private";
    /**
     * Mixes snake case and camel case within a single value.
     */
    public static final String PROGRAM_OPEN_PROGRAM_LIST = "program_openProgramList";
    public static final String PROGRAM_DETAIL = "program_detail";
    public static final String INVITE_ID = "inviteid";
    public static final String SERIAL_NO = "serial_no";
    public final static String UNSUB = "unsub";
    /**
     * Identical in value to UNSUB.
     */
    public final static String UNSUB_ALT = "unsub";

    public final static String PUBLIC = "public";

    public final static String INGROUP = "ingroup";
    /**
     * Differs from INGROUP only by the trailing s, so mixing the two up still compiles.
     */
    public final static String INGROUPS = "ingroups";

    /**
     * These are ints rather than strings. KIND_ONE_EXTRA and KIND_ONE_ALT equal KIND_ONE, and
     * KIND_TWO_ALT equals KIND_TWO, so no two constants from the same pair can appear as case
     * labels in one switch.
     */
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_ONE_EXTRA = 1;
    public static final int KIND_ONE_ALT = 1;
    public static final int KIND_TWO_ALT = 2;
}
