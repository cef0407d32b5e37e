/*
 * Adds analytics key strings beside those of TrackingKeys. Every field is a public static final
 * String set from a literal, so it is a compile-time constant that javac copies into each caller;
 * a changed value reaches only code that is recompiled. Several values appear under two names.
 * Keys compare character for character, so case and underscores matter.
 */
package app.core;

/** Event and parameter keys used for analytics tracking. */
public class TrackingKeys2 extends TrackingKeys {
   /**
    * In this group only DISCOVER_ID's value has an underscore, and only WEIKE_ID's value
    * ("Weikeid") starts with a capital letter.
    */
   public static final String HOMEWORK_ID="homeworkid";
   public static final String DISCOVER_ID="discover_id";
   public static final String WEIKE_ID="Weikeid";
   public static final String TEACHER_USER_ID="teacheruserid";
   public static final String ITEM="item";
   public static final String SUBJECT_ID="subjectid";
   public static final String COURSE_ID="courseid";
   public static final String LOCATION="location";
   
   public static final String PROGRAM_HOMEWORK_CLICK="program_homework_click";
   public static final String CCFIND_CNT_LIST="ccfind_cnt_list";
   /**
    * The four VOD constants give an id and a name for both vodclass and vodlesson; none of their
    * values contains an underscore.
    */
   public static final String VODCLASS_ID = "vodclassid";
   public static final String VODCLASS_NAME = "vodclassname";
   public static final String VODLESSON_ID = "vodlessonid";
   public static final String VODLESSON_NAME = "vodlessonname";

   public static final String PRIVATE="private";
   public static final String ATTACH_ID="attachid";
   public static final String PROGRAM_MENULIST_CLICK = "program_menulist_click";
   /**
    * CODE_7001 keeps its digits as a String, so compare it with equals against other strings, not
    * with an int.
    */
   public static final String CODE_7001 = "7001";
   public static final String VODPLAYER_EVALUATION="vodplayer_evaluation";
   public static final String ALGO_ID="algoid";
   /**
    * STATUS2's value is plain "status"; the trailing 2 exists only in the Java name. The same
    * holds for TYPE2, TITLE2 and PROGRAM_ID2.
    */
   public static final String STATUS2="status";
   /**
    * RESERVATION_CLASS and RESERVATION_CANCEL have values that start with a capital letter, while
    * CANCEL_TIME and RES_TIME below are lowercase.
    */
   public static final String RESERVATION_CLASS="Reservation_Class";
   public static final String RESERVATION_CANCEL="Reservation_Cancel";
   public static final String SERIAL_NO="serial_no";
   public static final String UNFOLLOW="unfollow";
   /**
    * SUCCESS_SAVE, SUCCESS_DELETE and SUCCESS_SWITCH_PHOTO all keep the capitalised "Success_"
    * prefix; "SwitchPhoto" is also camel-cased inside the value.
    */
   public static final String SUCCESS_SAVE="Success_Save";
   public static final String PROGRAM_SUMMARY_PULLOPEN="program_summary_pullopen";
   public static final String CANCEL_TIME="cancel_time";
   public static final String RES_TIME="res_time";
   public static final String CONTENT="content";
   /**
    * PROGRAM_GO2GROUP_2 holds this same "program_go2group", so either name yields identical text.
    */
   public static final String PROGRAM_GO2GROUP="program_go2group";
   public static final String SUCCESS_DELETE="Success_Delete";
   public static final String DESC="desc";
   public static final String PAY="pay";
   public static final String ASC="asc";
   public static final String SUCCESS_SWITCH_PHOTO="Success_SwitchPhoto";
   /**
    * MENU_PAGE is "menupage" with no underscore. MENUPAGE_TOPBTN and MENUPAGE_SWITCH_INFO extend
    * that joined stem, while MENU_INFO is "menuinfo".
    */
   public static final String MENU_PAGE="menupage";
   public static final String PROGRAM_EDIT="program_edit";
   public static final String MENU_INFO="menuinfo";
   /**
    * UNSUB_2 repeats "unsub", and SUBSCRIBE_2 repeats "subscribe", so text built from either name
    * of a pair cannot be told apart.
    */
   public static final String UNSUB="unsub";
   public static final String SUBSCRIBE="subscribe";
   public static final String GROUPINFO_ORDER_BTN="groupinfo_order_btn";
   public static final String PUBLIC="public";
   /**
    * The play-duration keys are not interchangeable: CC_PROGRAM_PLAY_DURATION, PLAY_DURATION
    * ("playduration") and PLAY_DURATION_2 ("play_duration") are three different strings.
    */
   public static final String CC_PROGRAM_PLAY_DURATION="cc_program_play_duration";
   public static final String MENULIST_CLICK="menulist_click";
   public static final String MENU_SUB_CLICK="menu_sub_click";
   public static final String PROGRAM="program";
   public static final String PROGRAM_DETAIL="program_detail";
   public static final String SHARE="share";
   public static final String MENUPAGE_TOPBTN="menupage_topbtn";
   public static final String RETURN="return";
   public static final String MENUPAGE_SWITCH_INFO="menupage_switch_info";
   public static final String EDIT="edit";
   public static final String DESC_SAVE="desc_save";
   public static final String MYSUBPROGRAMS_ITEM_CLICK="mysubprograms_item_click";
   public static final String IMAGE_SAVE="image_save";
   public static final String PROGRAM_SAVE="program_save";
   public static final String MENU_APP_INFO_SAVE="menu_app_info_save";
   public static final String TITLE_SAVE="title_save";
   public static final String PROGRAM_DETAIL_ALLMENULIST="program_detail_allmenulist";
   public static final String PROGRAM_DETAIL_TAB="program_detail_tab";
   public static final String GROUPINFO_LIVE_BAR="groupinfo_live_bar";
   public static final String ANNOUNCE_BTN="announce_btn";
   public static final String PROGRAM_DETAIL_GO2GROUP="program_detail_go2group";
   public static final String SUBJECT_CNT_LIST="subject_cnt_list";
   public static final String MENU_POPUP_GO2MENU="menu_popup_go2menu";
   public static final String PROGRAM_DETAIL_GETMORE="program_detail_getmore";
   public static final String PROGRAM_DETAIL_PAYBTN="program_detail_paybtn";
   public static final String CLICK_VODPLAYER_QUIT="click_vodplayer_quit";
   /**
    * PROGRAM_OPEN_PROGRAM_LIST's value is camel-cased ("program_openProgramList"), not underscored
    * like its name.
    */
   public static final String PROGRAM_OPEN_PROGRAM_LIST="program_openProgramList";
   /**
    * The three LEARNING_RECORD_ values all begin with the mixed-case "LearningRecord_".
    */
   public static final String LEARNING_RECORD_CLEAN="LearningRecord_clean";
   public static final String LEARNING_RECORD_LOGIN="LearningRecord_login";
   public static final String LEARNING_RECORD_LIST="LearningRecord_list";
   public static final String REVIEW_BTN="review_btn";
   public static final String CLICK_VODPLAYER_JUMPPLAY="click_vodplayer_jumpplay";
   public static final String CLICK_VODPLAYER_PAUSE="click_vodplayer_pause";
   public static final String CLICK_VODPLAYER_PLAY="click_vodplayer_play";
   public static final String TYPE2="type";
   public static final String VODPLAYER_OPENED="vodplayer_opened";
   public static final String VOD_DL_FAILED="vod_dl_failed";
   public static final String PROGRAM_ENTRY="program_entry";
   /**
    * VOD_DL_ADD_TO_LIST's value is "vod_dl_addtolist", with no underscores between the last three
    * words that the name separates.
    */
   public static final String VOD_DL_ADD_TO_LIST="vod_dl_addtolist";
   public static final String VOD_DL_START="vod_dl_start";
   public static final String LIVE_BTN="live_btn";
   public static final String VOD_DL_FINISH="vod_dl_finish";
   public static final String VOD_DL_NOWIFI="vod_dl_nowifi";
   public static final String VOD_DOWNLOADING_CLICK_EDIT="vod_downloading_click_edit";
   public static final String VOD_DOWNLOADING_EDIT_CLICK_SELECTALL="vod_downloading_edit_click_selectall";
   /**
    * GROUP_PROGRAM_ATTEND_LIVE likewise joins "attendlive" into one word in its value.
    */
   public static final String GROUP_PROGRAM_ATTEND_LIVE="group_program_attendlive";
   public static final String VOD_DOWNLOADED_CLICK_EDIT="vod_downloaded_click_edit";
   public static final String VOD_DOWNLOADING_CLICK_PAUSE="vod_downloading_click_pause";
   public static final String LIVE_FOLLOW="live_follow";
   public static final String VOD_DOWNLOADED_CLICK_EDIT_SELECTALL="vod_downloaded_click_edit_selectall";
   public static final String WEIKE="weike";
   public static final String VOD_DOWNLOADING_CLICK_DELETE="vod_downloading_click_delete";
   public static final String VOD_DOWNLOADED_CLICK_LISTPLAY="vod_downloaded_click_listplay";
   public static final String VOD_DOWNLOADED_CLICK_DELETE="vod_downloaded_click_delete";
   
   public static final String VOD_DOWNLOADING_CLICK_RESUME="vod_downloading_click_resume";
   /**
    * DESELECT_ALL and SELECT_ALL are "deselectall" and "selectall", with no underscore in either
    * value.
    */
   public static final String DESELECT_ALL="deselectall";
   public static final String PLAY_DURATION="playduration";
   public static final String UNSUB_2="unsub";
   public static final String SELECT_ALL="selectall";   
   /**
    * VODDL_OK_SYSTIP_SHOWUP and VODDL_FAIL_SYSTIP_SHOWUP each join their first part into one word,
    * "voddlok" and "voddlfail".
    */
   public static final String VODDL_OK_SYSTIP_SHOWUP="voddlok_systip_showup";
   public static final String COUNT="count";
   public static final String VODDL_FAIL_SYSTIP_SHOWUP="voddlfail_systip_showup";
   public static final String PROGRAM_STATION="programstation";
   public static final String PLAY_DURATION_2="play_duration";
   public static final String PROGRAM_TYPE="programtype";
   public static final String STAY_DURATION="stay_duration";
   public static final String CHARGE="charge";
   public static final String FREE="free";
   public static final String PROGRAM_DELETE="program_delete";
   public static final String SUBSCRIBE_2="subscribe";
   public static final String PN="pn";
   /**
    * The MY_SUBSCRIBE_ values mix case inside the text ("MySubscribe_WeikeList" versus
    * "MySubscribe_weike_see"), so each must be copied exactly.
    */
   public static final String MY_SUBSCRIBE_WEIKE="MySubscribe_weike";
   public static final String MY_SUBSCRIBE_WEIKE_LIST="MySubscribe_WeikeList";
   public static final String MY_SUBSCRIBE_WEIKE_SEE="MySubscribe_weike_see";
   public static final String MY_SUBSCRIBE_COURSE_TAB="MySubscribe_CourseTab";
   /**
    * WEIKE_UPDATE_NOTICE has the same text as the event name that SchemeRouteProvider writes as a
    * literal in its weike update handler. Changing this constant does not change that event.
    */
   public static final String WEIKE_UPDATE_NOTICE="Weikeupdate_notice";
   public static final String MY_SUBSCRIBE_COURSE="MySubscribe_Course";
   /**
    * These PROGRAM_ keys pair a feature stem with an action suffix, for example
    * PROGRAM_RECOMMEND_SHOW and PROGRAM_RECOMMEND_CLICK.
    */
   public static final String PROGRAM_MENULIST_SHOW = "program_menulist_show";
   public static final String PROGRAM_GO2GROUP_SHOW = "program_go2group_show";
   public static final String PROGRAM_SKIP = "program_skip";
   public static final String PROGRAM_INTRODUCTION_CLICK = "program_introduction_click";
   public static final String PROGRAM_INTRODUCTION_SHOW = "program_introduction_show";
   public static final String PROGRAM_RECOMMEND_CLICK = "program_recommend_click";
   public static final String PROGRAM_RECOMMEND_SHOW = "program_recommend_show";
   public static final String PROGRAM_COMMENTTIPS_SHOW = "program_commenttips_show";
   /**
    * The value joins "seemoredetails" into one word after "program_go2group_".
    */
   public static final String PROGRAM_GO2GROUP_SEE_MORE_DETAILS = "program_go2group_seemoredetails";
   public static final String PROGRAM_MENULIST_SLIDE = "program_menulist_slide";
   public static final String PROGRAM_MENULIST_VIEWALL = "program_menulist_viewall";
   public static final String PROGRAM_GO2GROUP_2 = "program_go2group";
   public static final String PAY_GROUP = "paygroup";
   public static final String ISSUBS = "issubs";
   public static final String MODE = "mode";
   public static final String TITLE2 = "title";
   /**
    * PROGRAM_ID2 ("programid") is a different string from the query parameter UriKeys.PROGRAMME_ID
    * ("programmeId"); they differ in both spelling and case.
    */
   public static final String PROGRAM_ID2 = "programid";
   /**
    * ABTEST_START's value starts with "ABtest", with two capitals. EXPERIMENT_ALIAS and
    * VARIATION_ALIAS are camel-cased ("experimentAlias", "variationAlias").
    */
   public static final String ABTEST_START = "ABtest_start";
   public static final String EXPERIMENT_ALIAS = "experimentAlias";
   public static final String VARIATION_ALIAS = "variationAlias";
   public static final String MENU_LIST_ID = "menulistid";
   public static final String NUMBER = "number";
   public static final String ACTION_TYPE = "actiontype";
   public static final String GROUP_TYPE = "grouptype";
   public static final String EARPHONE = "earphone";
   public static final String PLAYING_BACKGROUND = "playingbackground";
   public static final String COMMENT_TIPS_STATUS = "commenttipsstatus";
   /**
    * CONTENT_ID is all lowercase ("contentid"), whereas SchemeRouteProvider adds a "contentId"
    * parameter with a capital I, so the two keys do not match.
    */
   public static final String CONTENT_ID = "contentid";
   public static final String CONTENT_LABEL = "contentlabel";
   public static final String MODULES_EXPOSURE = "modulesexposure";
   public static final String CONTENT_EXPOSURE = "contentexposure";
   public static final String YES = "yes";
   public static final String NO = "no";
   /**
    * LIVE2, REVIEW2 and ANNOUNCE2 hold bare words, distinct from LIVE_BTN ("live_btn"), REVIEW_BTN
    * and ANNOUNCE_BTN.
    */
   public static final String LIVE2 = "live";
   public static final String REVIEW2 = "review";
   public static final String ANNOUNCE2 = "announce";
   public static final String EVALUATIONLIST_START_SHOW = "evaluationlist_start_show";
   public static final String EVALUATION_DIALOGUE_SHOW = "evaluation_dialogue_show";
   public static final String EVALUATION_DIALOGUE_CANCLE = "evaluation_dialogue_cancle";
   public static final String MENU_SUB_SHOW = "menu_sub_show";
   /**
    * The four NETS_ values join "netsprogram" and "netsname" into one word each before the action
    * suffix.
    */
   public static final String NETS_PROGRAM_CLICK = "netsprogram_click";
   public static final String NETS_NAME_CLICK = "netsname_click";
   public static final String NETS_PROGRAM_SHOW = "netsprogram_show";
   public static final String NETS_NAME_SHOW = "netsname_show";
   /**
    * PUBLIC_2 and PAY_2 repeat the exact values of PUBLIC and PAY.
    */
   public static final String PUBLIC_2 = "public";
   public static final String PAY_2 = "pay";
   public static final String CONTENT_POSITION = "contentposition";
   public static final String MENU_CONTENT_NUMBER = "menucontentnumber";
   /**
    * These six keys form two sets, SUBSCRIBE_ and REVIEW_, each with exist, click and receive
    * variants whose values mirror the names in lowercase.
    */
   public static final String SUBSCRIBE_WECHAT_EXIST="subscribe_wechat_exist";
   public static final String SUBSCRIBE_WECHAT_CLICK="subscribe_wechat_click";
   public static final String SUBSCRIBE_WECHAT_RECEIVE="subscribe_wechat_receive";
   public static final String REVIEW_WECHAT_EXIST="review_wechat_exist";
   public static final String REVIEW_WECHAT_CLICK="review_wechat_click";
   public static final String REVIEW_WECHAT_RECEIVE="review_wechat_receive";
   
}
