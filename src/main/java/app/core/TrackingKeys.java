/*
 * Holds string keys and values, plus two int constants, for tracking events and their parameters,
 * and inherits whatever BaseTrackingKeys declares. Every member is a public static final constant
 * set from a literal, so the compiler copies each value into the code that reads it, and a changed
 * value reaches callers only after they are recompiled. Many names share one value; equal literals
 * are the same interned String, so such names match by equals and by ==.
 */
package app.core;

public class TrackingKeys extends BaseTrackingKeys {

    /**
     * FLAG_YES and FLAG_NO are single upper-case letters; String.equals is case-sensitive, so "y"
     * does not match FLAG_YES.
     */
    public static final String IS_FREE_GROUP = "isfreegroup";
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    /**
     * ON_ALT and OFF_ALT hold the same strings as ON and OFF, so the two names of a pair can be
     * swapped with no change in any recorded value, but editing one literal leaves its twin
     * unchanged.
     */
    public static final String STATUS = "status";
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String ON_ALT = "on";
    public static final String OFF_ALT = "off";

    /**
     * APP_ALT holds "app", the same value as APP declared further down.
     */
    public static final String TYPE = "type";
    public static final String APP_ALT = "app";
    public static final String SUBS = "subs";

    /**
     * PROGRAM_ID_ALT is "programid", identical to PROGRAM_ID below, and POSITION shares its value
     * with POSITION2.
     */
    public static final String EMOTION = "emotion";
    public static final String LABEL = "label";
    public static final String TEXT = "text";
    public static final String WHO = "who";
    public static final String LABEL_NAME = "labelname";
    public static final String MSG_TITLE = "msgtitle";
    public static final String MSG_DIGEST = "msgdigest";
    public static final String POSITION = "position";
    public static final String LINK = "link";
    public static final String CARD = "card";
    public static final String PROGRAM_ID_ALT = "programid";

    /**
     * GROUP_ID_ALT is "groupid" while GROUP_ID further down is "grpid", so a value stored under
     * one key is not found under the other; LIVE here is also the value of LIVE_KEY, LIVE4 and
     * LIVE_SOURCE.
     */
    public static final String PLATFORM = "platform";
    public static final String TIME = "time";
    public static final String CHANNEL  = "channel";
    public static final String RED_DOT = "reddot";
    public static final String GROUP_ID_ALT = "groupid";
    public static final String GROUP_NAME = "grpname";
    public static final String LIVE = "live";
    public static final String WORKER = "worker";
    public static final String VIDEO_ID = "videoid";
    public static final String NUM = "num";
    public static final String STUDY_ID = "studyid";

    public static final String REGISTER  = "register";
    /**
     * USERTYPE_ALT and USERTYPE further down both hold "usertype".
     */
    public static final String USERTYPE_ALT="usertype";

    /**
     * START, START_ALT, START_ALT2 and START_U all hold "start", so any of them matches the same
     * recorded key.
     */
    public static final String START   = "start";
    public static final String ENTRY   = "entry";
    public static final String START_ALT = "start";
    public static final String TEACHER_ID = "teacherid";
    public static final String PROGRAM_ID = "programid";

    public static final String START_ALT2   = "start";
    public static final String CATEGORY   = "category";

    /**
     * DEV_TYPE keeps an underscore where most keys here join words directly, as "teacherid" does;
     * keys match only when written exactly as stored.
     */
    public static final String DEV_TYPE = "dev_type";

    /**
     * CODE_3000 and CODE_2500 are strings, not ints: String.valueOf(3000) equals CODE_3000, but
     * comparing either one with a number needs a conversion first.
     */
    public static final String CODE_3000 = "3000";
    public static final String CODE_2500 = "2500";
    public static final String PAGE = "page";

    /**
     * Mixed-case values such as "AppPush_Click" and "CurrentTime" must keep their case, because
     * String.equals and hash-based maps match case-sensitively.
     */
    public static final String  APP_PUSH_CLICK  = "AppPush_Click";
    public static final String MODULE = "module";
    public static final String TITLE = "title";

    public static final String TAG_FINISH   = "tag_finish";
    public static final String ANNOUNCE   = "annouce";
    public static final String CURRENT_TIME   = "CurrentTime";

    public static final String FOLLOWER_ID = "followerid";
    public static final String ACTION   = "action";

    /**
     * GROUP_ID here ("grpid") differs from GROUP_ID_ALT ("groupid"), and ERROR_CODE ("errorcode")
     * differs from ERROR_CODE2 ("error_code") near the end of the class.
     */
    public static final String GROUP_ID   = "grpid";
    public static final String STUDENT   = "student";
    public static final String REVIEW   = "review";
    public static final String ATTEND_TIME   = "attend_time";
    public static final String PARENTS   = "parents";
    public static final String ERROR_CODE = "errorcode";

    public static final String MY_TAB   = "mytab";
    /**
     * MY_TAB_TAG_RESET begins with the value of MY_TAB but is a separate literal, not built from
     * MY_TAB, so changing MY_TAB's value leaves it as it is.
     */
    public static final String MY_TAB_TAG_RESET   = "mytab_tag_reset";
    public static final String METHOD = "method";
    
    public static final String USER_PROFILE_FOLLOW_ACTION = "ralnotor_user_profile_follow_action";

    /**
     * UI ("UI") and UI2 ("ui") differ only in case and so count as different keys.
     */
    public static final String UI   = "UI";
    public static final String MSG_LINK = "msglink";
    public static final String MSG_ID = "msgid";
    public static final String SENDER_ID = "senderid";

    public static final String OCS_DOWNLOAD_CLICK = "ocs_downloadclick";
    public static final String OCS_LOCAL_PLAY = "ocs_localplay";
    public static final String OCS_ERROR = "ocs_error";
    public static final String USER_ID = "userid";
    public static final String COMMENT_ID = "commentid";
    public static final String GROUP_CHAT = "group_chat";
    public static final String PRIVATE_CHAT = "private_chat";

    public static final String TAG_LEAP = "tag_leap";

    public static final String KEYWORD = "keyword";
    public static final String RESULT = "result";
    /**
     * RESULT_OK and RESULT_FAIL are lower-case values meant to be paired with the RESULT key.
     */
    public static final String RESULT_OK ="ok";
    public static final String RESULT_FAIL ="fail";

    /**
     * APP repeats the value of APP_ALT declared near the top.
     */
    public static final String APP   = "app";
    public static final String OTHER   = "other";
    public static final String USERTYPE_EXPOSURE = "usertype_exposure";
    public static final String FAIL_CODE = "failcode";
    public static final String TOURIST = "tourist";

    public static final String EFFECT = "effect";
    public static final String LENGTH = "length";

    public static final String LIVE_EVENT_SHARE = "LiveEvent_Share";

    public static final String START_U = "start";
    /**
     * START_U adds a fourth name for "start"; USERTYPE repeats USERTYPE_ALT.
     */
    public static final String USERTYPE = "usertype";

    public static final String ERROR_ID = "errorid";
    public static final String ANDROID = "android";

    /**
     * CODE_2390 is a prefix of CODE_2390001, so a startsWith check on CODE_2390 also accepts the
     * longer code, while equals tells the two apart.
     */
    public static final String CODE_2390 = "2390";

    public static final String CLICK_CAMERA_ALTAR = "click_camera_altar";// 点击相机按钮

    public static final String CLICK_PHOTOROLL_ALTAR = "click_photoroll_altar";// 点击相册按钮

    public static final String CLICK_EDIT_ALTAR = "click_edit_altar";// 点击编辑按钮

    public static final String EDIT_ALTAR_FAILED = "edit_altar_falied";// 进入编辑页失败

    public static final String ITS_ME = "itsme";

    /**
     * TIP_OFF_CLICK and TIP_OFF_TYPE_CLICK use capitalised words, while the parameter keys that
     * follow are all lower-case.
     */
    public static final String TIP_OFF_CLICK = "Tip_Off_Click";

    public static final String TIP_OFF_TYPE_CLICK = "Tip_Off_Type_Click";
    public static final String TIP_OFF_USER_ID = "tip_off_userid";
    public static final String TIP_OFF_TYPE = "tip_off_type";
    public static final String TIPPED_OFF_USER_ID = "tiped_off_userid";

    public static final String MENU_ID = "menuid";
    public static final String PROGRAM_PROGRESS = "Program_Progress";
    public static final String THREAD_ID = "threadid";
    public static final String RECORD_TIME = "RecordTime";
    public static final String SOURCE = "source";
    public static final String LOGIN_CLICK = "loginclick";
    public static final String ROLES = "roles";
    public static final String MSG_TYPE = "msgtype";


	public static final String MSG_COPY = "Msg_Copy";
	public static final String IN_GROUP = "ingroup";
	public static final String GRPINFO_CLICK_MOREINFOR = "grpinfo_click_moreinfor";
	public static final String RALNOTOR_GROUP_INVITE_SEARCH_FINISH = "ralnotor_group_invite_search_finish";
	public static final String MORE = "more";
	public static final String CLICK_BROADCASTMSG = "click_broadcastmsg";
	public static final String LIVE_REFRESH_RESULT = "live_refresh_result";
	public static final String BE_INVITED_ID = "beinvitedid";
	/**
	 * MODE_ONE and MODE_ZERO hold 1 and 0 and are the only int constants in the class; every other
	 * member is a String.
	 */
	public static final int MODE_ONE = 1;
	public static final String REWARD_ENTRANCE_CLICK = "Reward_Entrance_Click";
	public static final int MODE_ZERO = 0;
	/**
	 * CLOSE and CLOSE_BUTTON further down both hold "close".
	 */
	public static final String CLOSE = "close";
	public static final String CLICK_GROUPCHAT_DETAIL = "click_groupchat_detail";
	public static final String CLICK_TG_LIVE_ONMIC = "click_tg_live_onmic";
	public static final String CLICK_TG_LIVE_ONMIC_RESULT = "click_tg_live_onmic_result";
	/**
	 * LIVE_KEY holds the same "live" as LIVE, LIVE4 and LIVE_SOURCE.
	 */
	public static final String LIVE_KEY = "live";
	public static final String CLICK_TG_CHAT_PLUS_ONMIC = "click_tg_chat_plus_onmic";
	public static final String GRPINFO_CLICK_CHATCLIVE = "grpinfo_click_chatclive";
	public static final String CLICK_TG_LIVE_HANDUP = "click_tg_live_handup";
	public static final String GRPCHAT_CREATEDMSG_INVITE = "grpchat_createdmsg_invite";
	public static final String ROOMQUIZCARD_LOGINCLICK = "roomquizcard_loginclick";
	public static final String ROTATE_LANDSCAPE = "rotate_landscape";
	public static final String ROTATE_PORTRAIT = "rotate_portrait";
	public static final String INVITE_ID = "inviteid";
	public static final String AGREE = "agree";
	public static final String MICTEST_ALERT_SHOWUP = "mictest_alert_showup";
	public static final String CLOSE_BUTTON = "close";
	public static final String RALNOTOR_GROUP_INVITE_AGREE = "ralnotor_group_invite_agree";
	public static final String BACK_TO_THE_GROUP_CLICK = "backtothegroup_click";
	public static final String CLICK_TG_LIVE_FLOWER = "click_tg_live_flower";
	public static final String CLICK_MICTESTALERT_CONTINUE = "click_mictestalert_continue";
	public static final String BACK_TO_THE_GROUP_OK = "backtothegroup_ok";
	public static final String BACK_TO_THE_GROUP_RES = "backtothegroup_res";
	public static final String LINE = "line";
	public static final String PAINT_TOOL = "paint_tool";
	public static final String EVALUATION_CLICK = "evaluation_click";
	public static final String PENCIL = "pencil";
	public static final String TOOL_TYPE = "tool_type";
	public static final String SQUARE = "square";
	public static final String REVOKED = "revoked";
	public static final String CIRCULAR = "circular";
	public static final String GRP_CLICK_STENTRY = "grp_click_stentry";
	public static final String FULLSCREEN = "fullscreen";
	public static final String NORMAL = "normal";
	public static final String SCENCE_TYPE = "scence_type";
	public static final String START_BROADCAST = "start_broadcast";
	public static final String REWARD_PROP_CLICK = "Reward_Prop_Click";
	public static final String END_BROADCAST = "end_broadcast";
	public static final String REWARD_GUIDANCE = "Reward_Guidance";
	/**
	 * NOT_LIVE is the only value in the class that contains a space, and it differs from LIVE only
	 * by the leading "not ".
	 */
	public static final String NOT_LIVE = "not live";
	public static final String PROPS_ID = "propsid";
	public static final String VOICE_PLAY = "voice_play";
	public static final String VOICE_COUNTDOWN = "voice_countdown";
	public static final String VOICE_MESSAGE = "voicemessage";
	public static final String VOICE_START = "voice_start";
	public static final String UNRESERVE = "unreserve";
	public static final String CLICK_GROUP_LIVE_BACK = "click_group_live_back";
	public static final String RESERVE = "reserve";
	public static final String FORESHOW = "foreshow";
	public static final String CLICK_GROUP_LIVE_FULLSCREEN = "click_group_live_fullscreen";
	public static final String ENTER_FULLSCREEN = "enter_fullscreen";
	public static final String QUIT_FULLSCREEN = "quit_fullscreen";
	public static final String RALNOTOR_HOMEWORK_CARD_CLICK = "ralnotor_homework_card_click";
	public static final String LIVE_EVALUATION = "live_evaluation";
	public static final String REJECT_VIDEO = "reject_video";
	public static final String CLICK_GROUP_LIVE_SHARE = "click_group_live_share";
	public static final String ACCEPT_VIDEO = "accept_video";
	public static final String USE_PHOTO = "Use_Photo";
	public static final String CLICK_GROUP_NEXT_PROGRAM = "Click_GroupNextProgram";
	public static final String SWITCH_CAMERA = "Switch_Camera";
	public static final String CLICK_PROGRAM_LIST_NEXT_PROGRAM = "Click_ProgramListNextProgram";
	public static final String MSG_CLICK = "Msg_Click";
	public static final String CLICK_1VS1CHAT_DETAIL = "click_1vs1chat_detail";
	public static final String CLICK_RALNOTOR_GROUPDETAIL_MORE = "click_ralnotor_groupdetail_more";
	public static final String CLICK_RALNOTOR_GROUPDETAIL_ITEM = "click_ralnotor_groupdetail_item";
	public static final String GRPINFO_CLICK_MSGBOARD = "grpinfo_click_msgboard";
	public static final String IS_LIVE = "islive";
	public static final String EVENT_MIC_CHANGE = "event_mic_change";
	public static final String GRPINFO_CLICK_INVITE = "grpinfo_click_invite";
	/**
	 * GROUP_ONE_START and GROUP_ONE_SEARCH contain '@'; when placed in a URL query component it is
	 * percent-encoded as %40.
	 */
	public static final String GROUP_ONE_START = "group_@one_start";
	public static final String MEMOSAVE = "memosave";
	public static final String GRPINFO_CLICK_LIVECCHAT = "grpinfo_click_livecchat";
	public static final String GROUP_ONE_SEARCH = "group_@one_search";
	/**
	 * POSITION2 and THREAD_ID2 repeat the values of POSITION and THREAD_ID.
	 */
	public static final String POSITION2 = "position";
	public static final String GRPINFO_CLICK_ONLYADMIN = "grpinfo_click_onlyadmin";
	public static final String GROUP_ZONE_ADD = "group_zone_add";
	public static final String GROUP_ZONE_ENTRY = "group_zone_entry";
	public static final String GROUP_ZONE_WIZARD = "group_zone_wizard";
	public static final String THREAD_ID2 = "threadid";
	public static final String GROUPCHAT_SHARE_THREAD_CARD = "groupchat_share_thread_card";
	public static final String MEMONAME = "memoname";
	public static final String OUSERID = "ouserid";
	public static final String CLICK_BLACKBOARD_SWITCH = "Click_BlackBoardSwitch";
	public static final String IS_MYSELF = "is_myself";
	/**
	 * REVIEW_ALT, and REVIEW4 further down, both equal REVIEW.
	 */
	public static final String REVIEW_ALT = "review";
	public static final String GROUP_INTRO_HOVERICON = "GroupIntro_hovericon";
	public static final String IN_AUDIO = "in_audio";
	public static final String GROUP_INFO_ENTRY = "group_info_entry";
	/**
	 * TYPE_NULL and TYPE_NULL_ALT are the non-null string "type_null", not a null reference, so a
	 * null check on a value never matches them.
	 */
	public static final String TYPE_NULL = "type_null";
	public static final String C = "c";
	public static final String HELP_CLICK = "Help_Click";
	public static final String CLICK_PROGRAM_LIST_REPLAY = "Click_ProgramListReplay";
	public static final String CLICK_PROGRAM_LIST_LIVE = "Click_ProgramListLive";
	public static final String EVENT_CHANGE_TYPE = "event_change_type";
	public static final String EVENT_MIC_HANDLE = "event_mic_handle";
	public static final String SETTING_SHARE_GROUP = "Setting_ShareGroup";
	public static final String IN_MIC = "in_mic";
	public static final String CLICK_GROUP_PROGRAM_LIST = "Click_GroupProgramList";
	public static final String HOMEWORK_ID = "homeworkid";
	public static final String GROUPTALK_WECHAT_EXIST = "grouptalk_wechat_exist";
	public static final String MIC_DATA = "mic_data";
	public static final String TYPE_NULL_ALT = "type_null";
	public static final String CLICK_CHAT_TOOLBAR_PLUS_CAMERA = "click_chat_toolbar_plus_camera";
	public static final String CONTENT_ID = "contentid";
	public static final String JOIN = "join";
	public static final String CLICK_CHAT_TOOLBAR_PLUS_SENDPIC = "click_chat_toolbar_plus_sendpic";
	public static final String FUNNEL = "funnel";
	public static final String TXT = "txt";
	public static final String PROGRAM_FINISH = "programfinish";
	public static final String RELAY_VIDEO_ERROR = "relay_video_error";
	public static final String ERROR_TYPE = "error_type";
	/**
	 * ERROR_CODE2 is "error_code" with an underscore and is a different key from ERROR_CODE
	 * ("errorcode").
	 */
	public static final String ERROR_CODE2 = "error_code";
	public static final String GROUPTALK_WECHAT_RECEIVE = "grouptalk_wechat_receive";
	public static final String GROUPTALK_WECHAT_CLICK = "grouptalk_wechat_click";
	public static final String LIVE_WECHAT_EXIST = "live_wechat_exist";
	public static final String RELAY_VIDEO_TYPE_VR = "relay_video_type_vr";
	public static final String LIVE_WECHAT_CLICK = "live_wechat_click";
	public static final String LIVE_WECHAT_RECEIVE = "live_wechat_receive";
	public static final String RELAY_VIDEO_TYPE_NORMAL = "relay_video_type_normal";
	public static final String LIVE_NAME = "livename";
	public static final String BTN_RESERVE_INGROUPS = "btn_reserve_ingroups";
	public static final String MSG_GROUP_REJECT = "msg_group_reject";
	public static final String PLUS = "plus";
	public static final String INVITE_VIDEO = "invite_video";
	public static final String LIVE_FOLLOW = "live_follow";
	public static final String LIVE_NAV_BTN = "live_nav_btn";
	public static final String CARD3POINT = "card3point";
	public static final String BOX = "box";
	public static final String ENDLIVE_NEW_TIP_BOX = "Endlive_NewTipBox";
	public static final String LIVE_BTN = "live_btn";
	public static final String REVIEW4 = "review";
	public static final String LEVITATED_SPHERE_CLICK = "levitated_sphere_click";
	public static final String LIVE_REFRESH_CLICK = "live_refresh_click";
	/**
	 * UI2 is the lower-case counterpart of UI, and the two do not match each other.
	 */
	public static final String UI2 = "ui";
	/**
	 * LIVE4 is one more name for "live".
	 */
	public static final String LIVE4 = "live";
	/**
	 * CODE_2390001 begins with CODE_2390, so prefix matching on the shorter code also covers this
	 * one.
	 */
	public static final String CODE_2390001 = "2390001";
	public static final String ITEM_ID = "itemid";
	/**
	 * LIVESALE_ID ends in upper-case "ID" and must be sent with that exact casing.
	 */
	public static final String LIVESALE_ID = "livesaleID";
	public static final String PROGRAM_INFO = "programinfo";
	public static final String OPEN = "open";
	public static final String PROGRAM_OPEN_PROGRAM_LIST = "program_openProgramList";
	public static final String LEVITATED_SPHERE_CLOSE = "levitated_sphere_close";
	public static final String DETAIL = "detail";
	public static final String CLICK_GROUP_REPLAY = "Click_GroupReplay";
	/**
	 * PAGE2 and MODULE2 below repeat the values of PAGE and MODULE.
	 */
	public static final String PAGE2 = "page";
	public static final String ST = "st";
	public static final String DEV_STU = "dev_stu";
	public static final String ENTRANCE = "entrance";
	public static final String P = "p";
	public static final String GROUP_INFO = "groupinfo";
	public static final String MODULE2 = "module";
	public static final String DISPLAY = "display";
	public static final String LOCATION = "location";
	public static final String MENU_LIST = "menulist";
	public static final String CHAT = "chat";
	public static final String MOBILE_BROADCAST = "mobile_broadcast";
	public static final String STORE_ENTRANCE = "store_entrance";
	/**
	 * LIVE_SOURCE is the last of several names for "live", alongside LIVE, LIVE_KEY and LIVE4.
	 */
	public static final String LIVE_SOURCE = "live";
}
