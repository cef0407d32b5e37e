/*
 * Constant strings for the app's configuration: each KEY_ value names an entry that ConfigManager
 * looks up, and the other strings are the defaults it pairs with those keys when it builds its
 * default list. Every KEY_ constant here has one matching entry in
 * ConfigManager.buildDefaultConfigs. A new key without a default there makes getConfigOrDefault
 * return the caller's fallback, unless a custom config supplies the key. All values are strings,
 * flags and numbers included, because each entry stores its value as text.
 */
package app.core;

public class ConfigKeys {
    /**
     * The three address keys get their defaults from AUTO_ADDR_FIRST_VALUE, AUTO_ADDR_SECOND_VALUE
     * and AUTO_ADDR_FULLNET_VALUE. KEY_IS_AUTO_ADDR_FIRST, further down, is the one key whose
     * default is written inline in ConfigManager rather than taken from a constant here.
     */
    public static final String KEY_AUTO_ADDR_FIRST = "auto_addr_first";
    public static final String KEY_AUTO_ADDR_FULLNET = "auto_addr_fullnet";
    public static final String KEY_AUTO_ADDR_SECOND = "auto_addr_second";
    public static final String KEY_BOOK_BASE_URL = "book_base_url";
    public static final String KEY_BALANCE_URL = "balance_url";
    public static final String KEY_ABTEST = "abtest";
    public static final String KEY_ABOUT_COPY_FILE = "about_ralnotor_copy_file";
    /**
     * The pairing does not follow the names: this key takes WEB_URL as its default, KEY_CT_WEB_URL
     * takes CT_SERVICE_URL, and KEY_CT_WEB_URL_V6 takes API_URL.
     */
    public static final String KEY_CT_BROWSER_URL_V6 = "ct_web_browser_url_v6";
    public static final String KEY_CT_PROGRAM_URL = "ct_program_url";
    public static final String KEY_CT_PAY_URL = "ct_pay_url";
    public static final String KEY_CT_SERVER = "ct_server";
    public static final String KEY_CT_WEB_URL = "ct_web_url";
    public static final String KEY_CT_WEB_URL_V6 = "ct_web_url_v6";

    public static final String KEY_CT_ZONE_URL = "ct_zone_url";
    public static final String KEY_CREATE_CHARGE_TIP = "ct_config_create_charge_tip";
    public static final String KEY_DEEP_LINK = "ct_deep_link";
    public static final String KEY_DSP_APPKEY = "dsp_appkey";
    public static final String KEY_DSP_SPLASH_ID = "dsp_splash_id";
    public static final String KEY_FILE_VERSION_PROTOCOL = "file_version_protocol";
    public static final String KEY_HELP_FEEDBACK_URL = "help_feedback_url";
    public static final String KEY_IS_AUTO_ADDR_FIRST = "is_auto_addr_first";

    public static final String KEY_LOGIN_ACCELERATE_DOMAIN = "login_accelerate_domain";

    public static final String KEY_NET_DIAGNOSE_DOMAIN = "net_diagnose_domain";
    public static final String KEY_PASS_SITE = "pass_ralnotor";
    public static final String KEY_RATING_BASE_URL = "rating_base_url";

    public static final String KEY_PPT_PLAYER_HOST = "ppt_player_host";
    public static final String KEY_READ_MORE = "ct_read_more";
    public static final String KEY_CONFIG_GROUP_TYPE = "ct_config_group_type";

    public static final String KEY_SCHOOL_EVALUATION_SUBMIT = "school_evaluation_submit_url";
    public static final String KEY_SCHOOL_GROUP_FEEDBACK = "school_group_feedback_address";
    public static final String KEY_SCHOOL_CHECK_EVALUATION = "school_check_evaluation_url";
    public static final String KEY_USER_AVATAR = "user_avatar";
    public static final String KEY_GROUP_BUY_URL = "ct_group_buy_url";
    /**
     * Unlike the other keys, this value is camel case; lookups compare keys with equals, so
     * callers must match its case exactly. Its default, DEFAULT_WEBVIEW_DEBUG, is the text false
     * and is not parsed here.
     */
    public static final String KEY_WEBVIEW_DEBUG = "setIsEnableWebViewDebug";


    public static final String DEFAULT_WEBVIEW_DEBUG = "false";

    // Default values

    public static final String AUTO_ADDR_FIRST_VALUE = "node5.chat.example";
    public static final String AUTO_ADDR_FULLNET_VALUE = "node5all.chat.example";
    public static final String BALANCE_URL_VALUE = "https://pay.classroom.example/mcorder/h5/init";
    public static final String CHECK_EVALUATION_URL_VALUE = "http://class.api.example/v1/satisfaction/check/menteeEvaluate";
    public static final String ZONE_URL_VALUE = "https://zone.api.example/";
    public static final String CREATE_CHARGE_TIP_URL_VALUE = "https://www.classroom.example/faq/100121";
    /**
     * The same value as ZONE_URL_VALUE; the two feed different keys, so they are kept apart.
     */
    public static final String ZONE_BASE_URL = "https://zone.api.example/";
    public static final String AUTO_ADDR_SECOND_VALUE = "node5.portal.example";
    public static final String BOOK_BASE_URL_VALUE = "https://book.api.example/";
    public static final String API_URL = "https://web.api.example/";
    public static final String WEB_URL = "https://www.classroom.example/";
    public static final String WWW_URL_HTTP = "http://www.classroom.example/";
    public static final String CT_PAY_URL_VALUE = "https://pay.classroom.example";
    public static final String CT_SERVER_VALUE = "server.chat.example";
    public static final String CT_SERVICE_URL = "https://service.classroom.example/";
    public static final String DEEP_LINK_URL_VALUE = "https://trackcommon.portal.example/deeplink/mapping.html";
    /**
     * Flag and number defaults such as this one are kept as strings, and getConfigOrDefault
     * returns them as strings, so callers that need a number or a boolean must parse the text
     * themselves.
     */
    public static final String ABTEST_VALUE = "0";
    public static final String DSP_APPKEY_VALUE = "YOUR_DSP_APP_KEY";
    public static final String DSP_SPLASH_ID_VALUE = "328";
    /**
     * Default for KEY_ABOUT_COPY_FILE. DEFAULT_WEBVIEW_DEBUG holds the same text but is a separate
     * constant, used for KEY_WEBVIEW_DEBUG.
     */
    public static final String FALSE_VALUE = "false";
    public static final String FILE_VERSION_PROTOCOL_URL_VALUE = "https://www.classroom.example/faq/100042";
    public static final String FAQ_URL = "https://www.classroom.example/faq";
    /**
     * The default ends in an empty token query parameter, so the stored string itself carries no
     * token.
     */
    public static final String GROUP_BUY_URL_VALUE = "https://pass.portal.example/signup/handler/sync_native_login.aspx?token=";
    /**
     * One string of hosts separated by semicolons, split over three literals only for line length.
     * The joins add no separator of their own, so each literal but the last must end with a
     * semicolon, and the final host has none after it.
     */
    public static final String NET_DIAGNOSE_DOMAINS_VALUE = "f1.up.files.example;p1.ocs.files.example;h5-res-lms.files.example;courseware-ocs.api.example;www.classroom.example;"
            + "web.api.example;node5.chat.example;node5-appa.chat.example;ppt.files.example;accessnode0-1.classroom.example;accessnode0-4.classroom.example;"
            + "accessnode3-1.classroom.example;accessnode33-2.classroom.example";
    public static final String LOGIN_ACCELERATE_DOMAIN_VALUE = "node5-appa.chat.example";
    public static final String PASS_SITE_URL_VALUE = "https://pass.classroom.example/";
    public static final String GROUP_TYPE_URL_VALUE = "https://www.classroom.example/faq/100052";
    public static final String PPT_PLAYER_URL_VALUE = "https://h5-res-lms.files.example/h5/ppt-live/v0.1/index.html";
    public static final String PROGRAM_URL_VALUE = "http://file.api.example";
    public static final String READ_MORE_URL_VALUE = "https://www.classroom.example/faq/100050";
    public static final String SCHOOL_EVALUATION_SUBMIT_VALUE = "http://mc.portal.example/satisfaction/evaluation";
    public static final String SCHOOL_FEEDBACK_URL_VALUE = "http://mc.portal.example/app/question/live_question.aspx";
    public static final String USER_AVATAR_VALUE = "https://pass.api.example";
}
