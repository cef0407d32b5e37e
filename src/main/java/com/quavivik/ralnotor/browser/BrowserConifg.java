/*
 * Defines only public string constants, each the name of an action, with no state or methods. The
 * values mix lower snake case such as "enter_group" and camel case such as "openUrl", so each must
 * be matched exactly as written, case included.
 */
package com.quavivik.ralnotor.browser;

public class BrowserConifg {
    /**
     * From here to ACTION_ENTER_TOPIC_PAGE, each value repeats its constant's name in lower case.
     */
    public static final String ACTION_ADD_GROUP_CONFIRM = "add_group_confirm";
    public static final String ACTION_ENTER_GROUP = "enter_group";
    public static final String ACTION_ENTER_USER_HOMEPAGE = "enter_user_homepage";
    public static final String ACTION_ENTER_IMCHAT_PAGE = "enter_imchat_page";
    public static final String ACTION_ENTER_FANS_PAGE = "enter_fans_page";
    public static final String ACTION_ENTER_WEIKE_PAGE = "enter_weike_page";
    public static final String ACTION_ENTER_ASSIGNMENT_PAGE = "enter_assignment_page";
    public static final String ACTION_ENTER_FAVERITES_PAGE = "enter_faverites_page";
    public static final String ACTION_ENTER_PROMOTE_GOODS_MANAGE = "enter_promote_goods_manage";
    public static final String ACTION_ENTER_PROMOTER_MANAGE = "enter_promoter_manage";
    public static final String ACTION_ENTER_COURSE_ORDER = "enter_course_order";
    public static final String ACTION_NOTIFY_FOLLOW = "notify_follow";
    public static final String ACTION_ENTER_TOPIC_PAGE = "enter_topic_page";
    /**
     * The value uses "wechat", while ACTION_GOTO_WEIXIN below spells the same word differently in
     * its constant name.
     */
    public static final String ACTION_FOLLOW_WECHAT = "follow_wechat";

    /**
     * 关注状态改变
     */
    public static final String ACTION_RELATION_STATUS_CHANGE = "relation_status_changed";

    /**
     * A separate action from ACTION_OPEN_URL further down, which has a different value and naming
     * style.
     */
    public static final String ACTION_OPEN_URL_WITH_NEW_WINDOW = "open_url_with_new_window";

    public static final String ACTION_GOTO_WX_MINI_PROGRAM = "goto_wx_mini_program";

    /**
     * These two values share the "ui_" prefix and differ only in their last word.
     */
    public static final String ACTION_UI_ALERT = "ui_alert";
    public static final String ACTION_UI_CONFIRM = "ui_confirm";

    /** 请求search得到的requestID*/
    public static final String ACTION_GET_SEARCH_REQUEST_ID = "get_search_SrequestId";

    public static final String ACTION_ENTER_PROGRAMME_PAGE = "enter_programme_page";

    public static final String ACTION_ENTER_PROGRAMME_LIST = "enter_programme_list";

    public static final String ACTION_GO_DISCOVERY = "go_discovery";

    /**
     * 获取备注名
     */
    public static final String ACTION_GET_REMARK_NAME = "get_remark_name";
    /**
     * The value mixes snake and camel case, unlike its two neighbours below.
     */
    public static final String ACTION_SEARCH_MORERESULTS = "search_moreResults";
    public static final String ACTION_SEARCH_CLICK_KEYWORD = "search_click_keyword";
    public static final String ACTION_SEARCH_HAS_RESULT = "search_has_result";

    /**
     * Camel case with no underscore, unlike most values above.
     */
    public static final String ACTION_OPEN_URL = "openUrl";

    /**
     * The constant name says WEIXIN but the value is "goto_wechat", so matching must use the
     * value.
     */
    public static final String ACTION_GOTO_WEIXIN = "goto_wechat";

    /*************************** show/hide navigation close btn *********************************/

    /**
     * show close btn
     */
    public static final String ACTION_SHOW_CLOSEBTN = "showCloseBtn";
    /**
     * hide close btn
     */
    public static final String ACTION_HIDE_CLOSEBTN = "hideCloseBtn";
    /*************************** show/hide navigation close btn *****************************************/

    /**
     * 获取faq反馈是否有小红点
     */
    public static final String ACTION_GET_FAQ_FEEDBACK_REDHOT = "get_faq_feedback_badge";

    /**
     * 获取当前状态栏高度
     */
    public static final String ACTION_GET_STATUS_BAR_HEIGHT = "getStatusBarHeight";

    /**
     * 媒体播放JS交互配置
     */
    public static final String ACTION_MEDIA_PLAY = "media_play";
}
