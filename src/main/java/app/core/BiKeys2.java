/*
 * String keys, numeric codes kept as strings, and one int sentinel. They cover counters, device
 * and network identifiers, preference entries, location fields and the login-type tag.
 */
package app.core;

public class BiKeys2 {
    // analytics 序列
    public static final String ANALYTICS_CLIENT_INDEX = "analytics_client_index";   // client 端
    public static final String ANALYTICS_SESSION_INDEX = "analytics_session_index"; // session
    public static final String ANALYTICS_EVENT_INDEX = "analytics_event_index";

    /**
     * The only int constant here; its value is -1.
     */
    public static final int NO_INDEX = -1;

    public static final String UUID = "uuid";
    public static final String ANS_APP_KEY = "ANS_APPKEY";
    public static final String ANS_CHANNEL = "ANS_CHANNEL";

    // session
    public static final String SESSION_ID = "session_id";

    // the pref key.
    public static final String PREF_KEY_LOG_CONFIG = "bi_preference_key_log_config";
    /**
     * Preference key, sharing the bi_preference_key_ prefix with PREF_KEY_LOG_CONFIG.
     */
    public static final String PREF_KEY_DEVICE_ID = "bi_preference_key_device_id";
    public static final String INSTALLED = "installed";

    /**
     * Numeric codes held as strings, so compare them with equals, not as numbers.
     */
    public static final String CODE_100 = "100";
    public static final String CODE_1100 = "1100";

    // the lbs code
    public static final String MCC = "mcc";
    public static final String MNC = "mnc";
    public static final String LAC = "lac";
    public static final String CID = "cid";
    /**
     * ANALYTICS_INDEX has no client, session or event qualifier, unlike the three index keys at
     * the top.
     */
    public static final String ANALYTICS_INDEX = "analytics_index";

    public static final String IMEI = "imei";
    public static final String ANDROID_ID = "android_id";
    public static final String SERIAL_NUM = "serial_num";   // 序列号

    public static final String WIFI_MAC = "wifi_mac";
    public static final String BSSID = "bssid";
    public static final String SERIAL = "serial";

    public static final String TX_BYTE = "tx_byte";
    public static final String RX_BYTE = "rx_byte";
    public static final String NEIGHBORING = "neighboring"; // 基站的周边环境.

    // 标记用户登录类型
    public static final String LOGIN_TYPE = "__logintype__";
    /**
     * Unlike the other keys, LOGIN_TYPE is wrapped in double underscores.
     */
    public static final String BISDK_VERSION = "bisdk_version";
}
