/*
 * Adds login reporting names to those inherited from TrackingKeys: event names for login errors
 * and clicks, parameter keys such as result type and login state, and the values reported for
 * result source and login mode.
 */
package app.core;

public class LoginReportKeys extends TrackingKeys {

    public static final String LOGIN_ERROR = "login_err";
    public static final String LOGIN_NO_NETWORK = "login_not_network";

    public static final String RESULT_TYPE_KEY = "result_type";
    public static final String LOGIN_STATE_KEY = "user_login_state";
    /**
     * Holds the same string as AppConstants.NETWORK_STATE_KEY but is a separate declaration, so
     * editing one does not change the other.
     */
    public static final String NETWORK_STATE_KEY = "user_network_state";
    public static final String ROOM_OVERTIME_RETRY = "room_overtime_retry";
    public static final String KICKOUT = "kickout";
    public static final String KICKOUT_RETRY = "kickout_retry";

    public static final String TYPE_LOCAL = "local"; // 本地
    public static final String TYPE_SERVER = "server"; // 服务端
    public static final String TYPE_LOGIN = "login"; // 登录

    /**
     * TYPE_NORMAL and TYPE_AUTO are the values reported alongside the login click event.
     */
    public static final String LOGIN_CLICK2 = "loginclick";
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_AUTO = "auto";
}
