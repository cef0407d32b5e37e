package app.core;

/**
 * Key and value strings shared by tracking calls. Several constants hold equal values, and
 * changing one string changes what every user of that constant passes.
 */
public class TrackingKeys {

    public static final String IS_FREE_GROUP = "isfreegroup";
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    public static final String STATUS = "status";
    /**
     * ON_ALT and OFF_ALT hold the same strings as ON and OFF.
     */
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String ON_ALT = "on";
    public static final String OFF_ALT = "off";

    public static final String TYPE = "type";
    /**
     * Same value as APP.
     */
    public static final String APP_ALT = "app";
    public static final String SUBS = "subs";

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
    /**
     * Same value as PROGRAM_ID.
     */
    public static final String PROGRAM_ID_ALT = "programid";

    public static final String PLATFORM = "platform";
    public static final String TIME = "time";
    public static final String CHANNEL  = "channel";
    public static final String RED_DOT = "reddot";
    /**
     * "groupid" differs from GROUP_ID, which holds "grpid". Choose the constant by the exact
     * string wanted.
     */
    public static final String GROUP_ID_ALT = "groupid";
    public static final String GROUP_NAME = "grpname";
    public static final String LIVE = "live";
    public static final String WORKER = "worker";
    public static final String VIDEO_ID = "videoid";
    public static final String NUM = "num";
    public static final String STUDY_ID = "studyid";

    public static final String REGISTER  = "register";
    /**
     * Same value as USERTYPE.
     */
    public static final String USERTYPE_ALT="usertype";

    public static final String START   = "start";
    public static final String ENTRY   = "entry";
    /**
     * START, START_ALT, START_ALT2 and START_U all hold "start".
     */
    public static final String START_ALT = "start";
    public static final String TEACHER_ID = "teacherid";
    public static final String PROGRAM_ID = "programid";

    public static final String START_ALT2   = "start";
    public static final String CATEGORY   = "category";

    public static final String DEV_TYPE = "dev_type";

    /**
     * The numeric codes are kept as strings, not ints.
     */
    public static final String CODE_3000 = "3000";
    public static final String CODE_2500 = "2500";
    public static final String PAGE = "page";

    public static final String  APP_PUSH_CLICK  = "AppPush_Click";
    public static final String MODULE = "module";
    public static final String TITLE = "title";

    public static final String TAG_FINISH   = "tag_finish";
    /**
     * Keep the value spelled exactly as written.
     */
    public static final String ANNOUNCE   = "annouce";
    /**
     * Mixed case. Strings compare case-sensitively, so "CurrentTime" is not "currenttime".
     */
    public static final String CURRENT_TIME   = "CurrentTime";

    public static final String FOLLOWER_ID = "followerid";
    public static final String ACTION   = "action";

    public static final String GROUP_ID   = "grpid";
    public static final String STUDENT   = "student";
    public static final String REVIEW   = "review";
    public static final String ATTEND_TIME   = "attend_time";
    public static final String PARENTS   = "parents";
    public static final String ERROR_CODE = "errorcode";

    public static final String MY_TAB   = "mytab";
    public static final String MY_TAB_TAG_RESET   = "mytab_tag_reset";
    public static final String METHOD = "method";
    
    public static final String USER_PROFILE_FOLLOW_ACTION = "ralnotor_user_profile_follow_action";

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
    public static final String RESULT_OK ="ok";
    public static final String RESULT_FAIL ="fail";

    public static final String APP   = "app";
    public static final String OTHER   = "other";
    public static final String USERTYPE_EXPOSURE = "usertype_exposure";
    public static final String FAIL_CODE = "failcode";
    public static final String TOURIST = "tourist";

    public static final String EFFECT = "effect";
    public static final String LENGTH = "length";

    public static final String LIVE_EVENT_SHARE = "LiveEvent_Share";

    public static final String START_U = "start";
    public static final String USERTYPE = "usertype";

    public static final String ERROR_ID = "errorid";
    public static final String ANDROID = "android";

    public static final String CODE_2390 = "2390";

    public static final String CLICK_CAMERA_ALTAR = "click_camera_altar";// 点击相机按钮

    public static final String CLICK_PHOTOROLL_ALTAR = "click_photoroll_altar";// 点击相册按钮

    public static final String CLICK_EDIT_ALTAR = "click_edit_altar";// 点击编辑按钮

    /**
     * The value is spelled "falied". Keep it as written.
     */
    public static final String EDIT_ALTAR_FAILED = "edit_altar_falied";// 进入编辑页失败

    public static final String ITS_ME = "itsme";

    public static final String TIP_OFF_CLICK = "Tip_Off_Click";

    public static final String TIP_OFF_TYPE_CLICK = "Tip_Off_Type_Click";
    public static final String TIP_OFF_USER_ID = "tip_off_userid";
    public static final String TIP_OFF_TYPE = "tip_off_type";
    /**
     * The value is spelled "tiped". Keep it as written.
     */
    public static final String TIPPED_OFF_USER_ID = "tiped_off_userid";

    public static final String MENU_ID = "menuid";
    public static final String PROGRAM_PROGRESS = "Program_Progress";
    public static final String THREAD_ID = "threadid";
    public static final String RECORD_TIME = "RecordTime";
    public static final String SOURCE = "source";
    public static final String LOGIN_CLICK = "loginclick";
    public static final String ROLES = "roles";
    public static final String MSG_TYPE = "msgtype";
}
