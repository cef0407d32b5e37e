/*
 * Shared constants: preference and request keys, two relative URL formats whose single %s is
 * filled by String.format (the group format with 7 gives m/group/7), list and count limits, a
 * message shown as text, and three numeric codes. It holds no state and no behavior.
 */
package app.core;

public class ApiConstants {

    public final static String URL_MAPPING_KEY = "UrlMapping";

    public final static int LIST_LIMIT = 20;

    public final static int MAX_COUNT = 50;

    public final static String REPORT_TYPE_KEY = "reportType";

    /**
     * 小组主页的URL格式
     */
    public final static String GROUP_URL_FORMAT = "m/group/%s";

    /**
     * 应用主配置信息URL格式
     */
    public final static String CONFIG_URL_FORMAT = "app/g/%s/config";

    public final static String APP_POSITIVE = "APPPositive";

    public final static String DISABLED_MESSAGE = "该功能业务已经下线";

    public final static int NO_VALUE = -1000000000;

    public final static String VIDEO_ID_KEY = "videoId";

    /**
     * 维护状态通用的key
     */
    public final static String MAINTAINING_KEY = "maintaining";

    /**
     * Each of these three codes equals the number in its name.
     */
    public final static int CODE_1001 = 1001;
    public final static int CODE_1002 = 1002;
    public final static int CODE_1003 = 1003;

    public final static String SUPPORT_STICKER_KEYBOARD_KEY = "supportStickerKeyboard";
}
