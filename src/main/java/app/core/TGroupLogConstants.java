/*
 * String keys and event names for log records about groups, plus two int log types; it extends
 * TrackingKeys and adds no behavior. Several names share a value and one entry is a format string,
 * so match events by value and format that one before use.
 */
package app.core;

public class TGroupLogConstants extends TrackingKeys {

    public final static String SERVICE = "service";

    public final static String VERSION_KEY = "ver";

    public final static int LOG_TYPE_DEFAULT = 1;

    public final static int LOG_TYPE_EXTENDED = 2;

    public final static String TGROUP_MEDIA = "tgroup_media";
    public final static String GROUP_DIALOGUE = "groupdialogue";

    public final static String TGROUP_ID = "tgroup_id";
    public final static String USER_ACC = "user_acc";
    public final static String TGROUP_OPEN_CHECK = "tgroup_open_check";

    public final static String TGROUP_OPEN = "tgroup_open";

    public final static String TGROUP_ACTIVE_REQ = "tgroup_active_req";

    public final static String TGROUP_ACTIVE = "tgroup_active";

    public final static String ACTIVITY_INFO_REQ = "activity_info_req";

    public final static String MYSELF_INFO_REQ = "myself_info_req";

    public final static String OPEN_REQ = "open_req";

    public final static String CLICK_1VS1CHAT_SENDMSG = "click_1vs1chat_sendmsg";
    public final static String CLICK_GROUPCHAT_SENDMSG = "click_groupchat_sendmsg";

    public final static String BROADCASTMSG_RECEIVED = "broadcastmsg_received";

    public final static String ERROR_STEP = "error_step";

    public final static String ERROR_TYPE = "error_type";

    public final static String ERROR_EXTENSION = "error_extension";

    /**
     * Same value as ACTIVITY_INFO_REQ, as is ACTIVITY_INFO_REQ_3, so the three can't be told apart
     * once logged.
     */
    public final static String ACTIVITY_INFO_REQ_2 = "activity_info_req";

    public final static String BASE_INFO_REQ = "base_info_req";

    public final static String ACTIVITY_INFO_REQ_3 = "activity_info_req";

    public final static String AUTHORITY_MAP_REQ = "authority_map_req"; //权限映射请求

    public final static String USER_LIST_REQ = "user_list_req";//小组用户列表请求

    public final static String RALNOTOR_PLAYON_RECEIVE = "ralnotor_playon_receive";

    public final static String PPT_PREVIEW_FAILED = "ppt_preview_failed";//PPT预览失败

    public final static String PPT_LIST_LOAD_FAILED = "ppt_list_load_failed";//PPT列表加载失败

    public final static String PPT_LIBRARY = "ppt_library";//课件库

    public final static String GET_ADDRESS_TIMEOUT = "get_address_timeout";

    public final static String CONNECT_FAILED = "connect_failed"; //连接错误

    public final static String MEDIA_SHUT_DOWN = "media_shut_down";

    /**
     * Mixed case, unlike the other values, so compare it exactly.
     */
    public final static String MONITOR_CRITICAL_SERVICE_ERROR = "monitor_CriticalServiceError";

    public final static String TGROUP_ACTIVE_RES_JSON_NULL = "tgroup_active_res_json_null"; //activeRes Json 异常
    /**
     * Holds one %s for String.format, e.g. with abc it gives tgroup_active_res_json_format = abc.
     */
    public final static String TGROUP_ACTIVE_RES_JSON_FORMAT = "tgroup_active_res_json_format = %s"; //activeRes format = "%s" 异常

}
