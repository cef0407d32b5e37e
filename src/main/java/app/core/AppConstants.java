/*
 * Gathers shared constants used across the app: web page addresses, timeouts and limits, bridge
 * action names, relative page paths and URL formats, and key names for stored values and extras.
 * Other classes read these statically, so one edit here changes every user at once.
 * PAY_REQUEST_CODE is the one field not declared final.
 */
package app.core;

public class AppConstants {

    /**
     * Both agreement pages carry noTitle=true in their query, and the second one also selects page
     * 2.
     */
    public static final String AGREEMENT_URL = "https://pass.app.example/m/agreement?noTitle=true";
    public static final String SECOND_AGREEMENT_URL = "https://pass.app.example/m/agreement?page=2&noTitle=true";

    /**
     * 5 * 60 * 1000 = 300000 ms, that is five minutes, computed at compile time as an int.
     */
    public static final int SESSION_TIMEOUT_MS = 5 * 60 * 1000;
    public static final int NETWORK_TIMEOUT_MS = 30000;
    public static final int SHORT_TIMEOUT_MS = 3000;
    /**
     * DEFAULT_RETRY_COUNT and MAX_RETRY_COUNT are separate constants that both hold 3, so changing
     * one leaves the other unchanged.
     */
    public static final int DEFAULT_RETRY_COUNT = 3;

    public static final int REQUEST_CODE_PAGE = 4101;
    public static final int IMAGE_MAX_WIDTH = 1080;
    public static final int MAX_RETRY_COUNT = 3;
    public static final int PAGE_SIZE = 20;
    public static final int LIST_COLUMN_COUNT = 16;

    /**
     * Filled with String.format and an integer id: an id of 42 gives the same URI ending in id=42.
     */
    public static final String GROUP_CHAT_URI_FORMAT = "exampleapp://app.example/groupchat?id=%d";
    public static final String LOGIN_ACTION = "Login";
    public static final String RESERVE_ACTION = "Reserve";
    public static final String CANCEL_RESERVE_ACTION = "cancelReverse";
    public static final String SHARE_ACTION = "Share";
    public static final String ORDER_ACTION = "Order";
    /**
     * Begins with an ampersand, so it can only be appended to a URL that already has a query
     * string, followed by the URL value.
     */
    public static final String URL_PARAM = "&url=";
    public static final String SET_NAV_TITLE_ACTION = "setNavigationTitle";
    public static final String SET_LEFT_NAV_BUTTON_ACTION = "setLeftNavigationBarButton";
    public static final String SET_RIGHT_NAV_BUTTON_ACTION = "setRightNavigationBarButton";
    public static final String CLOSE_PAGE_ACTION = "closePage";
    public static final String LOAD_PAGE_FINISH_ACTION = "loadPageFinish";
    public static final String PLAY_LESSON_ACTION = "playLesson";
    public static final String GROUP_BUY_ACTION = "GroupBuy";
    public static final String USER_CHANGED_ACTION = "user_changed";
    public static final String SET_CLASS_INFO_ACTION = "setClassInfo";
    public static final String DOWNLOAD_BATCH_METHOD = "downLoadBatch";
    public static final String GET_CLASS_DOWNLOAD_STATUS_METHOD = "getClassDownLoadStatus";
    public static final String CLASS_DOWNLOAD_STATUS_LIST = "classDownLoadStatusList";
    public static final String ENTER_ROOM_ACTION = "EnterRoom";
    public static final String SHOW_MSG_ACTION = "ShowMsg";
    public static final String USER_CANCEL_ACTION = "user_cancel";
    public static final String START_REFRESH_HOT_GROUP_HOME_ACTION = "startRefreshHotGroupHome";
    public static final String REFRESH_HOT_GROUP_HOME_RESULT_ACTION = "refreshHotGroupHomeResult";
    public static final String CLOSE_EVALUATE_COURSE_ACTION = "CloseEvaluateCourse";
    public static final String EVALUATE_COURSE_DONE_ACTION = "EvaluateCourseDone";

    /**
     * These paths have no leading slash, so they are joined to a base address that ends in one;
     * the ones with a trailing slash expect a further segment to be appended.
     */
    public static final String EXERCISE_PATH = "m/u/exercise/";
    public static final String MY_RESERVATION_PATH = "m/u/my/reservation";
    public static final String COUPON_PATH = "m/u/coupon/";
    public static final String ORDER_PATH = "m/u/order/";
    public static final String ORDER_DETAIL_PAGE = "OrderDetail";
    public static final String APP_PATH_PREFIX = "/ExampleApp/";
    public static final String VERIFY_FROZEN_PATH = "m/biz/verify/frozen/";
    public static final String VERIFY_PATH = "m/biz/verify/";
    /**
     * Takes a string video id and an integer props id, in that order; passing a non-integer for %d
     * makes String.format throw.
     */
    public static final String PAY_URL_FORMAT = "app/pay/?videoId=%s&propsId=%d";
    public static final String LIVE_STATISTICS_PATH = "m/statistics/live/%s";
    /**
     * Both placeholders are %s, so width and height can be passed as strings or numbers; 200 and
     * 100 give a suffix with thumbnail/200x100, and the leading question mark means it is appended
     * to a bare image URL.
     */
    public static final String THUMBNAIL_URL_FORMAT = "?imageMogr2/thumbnail/%sx%s/format/jpg/quality/50";
    /**
     * Not final, so any class can reassign it at runtime; readers that compare against it see the
     * current value, not a compile-time constant.
     */
    public static int PAY_REQUEST_CODE = 4637;
    public static final String UPLOAD_PATH = "/file/v1/upload";

    /**
     * Key names for stored values, not the values themselves; renaming one stops lookups from
     * finding data saved under the old key.
     */
    public static final String OPEN_CLASS_CATEGORY_KEY = "open_class_category";
    public static final String IS_DSP_KEY = "is_dsp";
    public static final String LINK_URL_KEY = "link_url";
    public static final String UI_BEHAVIOR_KEY = "user_ui_behavior";
    public static final String LAST_MSG_ID_KEY = "coversation_last_msg_id";
    public static final String NETWORK_STATE_KEY = "user_network_state";
    public static final String NOTIFICATION_SDK_KEY = "notification_sdk";
    public static final String FIRST_START_KEY = "app_first_start";
    public static final String REWARD_TIP_KEY = "sp_reward_tip";
    public static final String LESSON_PROMPT_KEY = "lesson_prompt";

    /**
     * Keys and action strings for passing data and download state between components.
     */
    public static final String EXTRA_KEY = "extra";
    public static final String TITLE_KEY = "title";
    public static final String DOWNLOAD_ACTION = "download";
    public static final String DOWNLOAD_ERROR_ACTION = "download_error";
    public static final String DOWNLOAD_COMPLETE_ACTION = "download_completely";

    public static final String APP_IDENTIFIER = "com_example_app";

    public static final String USE_TIME_TAG = "useTime";
}
