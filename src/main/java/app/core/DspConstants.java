/*
 * Constants shared by the ad code: the preferences file name and key prefixes, the storage
 * directory, timeouts, track codes, style numbers and dimension unit suffixes.
 */
package app.core;

/**
 * 常量
 */

public class DspConstants {
    public static final String PREFS_NAME = "project_dsp";

    public static final String UPDATE_KEY = "update";
    /**
     * Prefix for the latest generated request id; buildRequest appends the app key.
     */
    public static final String REQUEST = "request";

    /**
     * Equals 86,400,000 ms, which fits in an int.
     */
    public static final int ONE_DAY_MILLIS = 24 * 3600 * 1000;

    /**
     * MERGE_TEMPLATE and MERGE_TIME are key prefixes; AdClickHandler appends a request id to each
     * of them.
     */
    public static final String MERGE_TEMPLATE = "merge_template";
    public static final String MERGE_TIME = "merge_time";
    public static final String BULB_IMAGE_URL = "bulb_image_url";

    public static final String DYNAMIC_TEMPLATE_ALL = "dynamic_template_all";
    public static final String DYNAMIC_TEMPLATE_API_TIME = "dynamic_template_all_api_time";

    public static final String SID_KEY = "sId";
    public static final String FROM_KEY = "from";
    public static final String INS_KEY = "ins";
    public static final String PLATFORM_KEY = "platform";
    public static final String RESOLUTION_KEY = "resolution";
    public static final String LAUNCH_KEY = "launch";
    public static final String IMG_SOURCE_KEY = "img_source";
    public static final String CACHE_KEY = "cache";
    public static final String PRELOAD_KEY = "preload";
    public static final String BACKGROUND_KEY = "background";


    public static final String PATH_SEPARATOR = "/";
    /**
     * Computed once, when DspConstants is first loaded, from AppConfig6's context at that moment;
     * the trailing slash lets a file name be appended directly.
     */
    public static final String DSP_DIR = StorageUtils2.getStorageDir(AppConfig6.getInstance().getContext()) + "/dsp/";

    public static final int TIMEOUT_MILLIS = 2000;
    public static final int MAX_ATTEMPTS = 2;

    public static final String TRACK_B1 = "b1";
    public static final String TRACK_B2 = "b2";
    public static final String TRACK_B3 = "b3";
    public static final String TRACK_B4 = "b4";
    public static final String TRACK_BE = "be";
    public static final String TRACK_BF = "bf";
    public static final String TRACK_BH = "bh";

    public static final String TRACK_BI = "bi";
    public static final String TRACK_BJ = "bj";
    public static final String TRACK_BL = "bl";
    public static final String TRACK_BM = "bm";
    public static final String TRACK_BO = "bo";
    public static final String TRACK_BP = "bp";
    public static final String TRACK_BQ = "bq";
    public static final String TRACK_BR = "br";
    public static final String TRACK_BS = "bs";
    public static final String TRACK_BT = "bt";
    public static final String TRACK_BW = "bw";
    public static final String TRACK_BX = "bx";
    public static final String TRACK_BG = "bg";
    public static final String TRACK_BN = "bn";


    /**
     * The values do not follow letter order: STYLE_B is 4 and STYLE_C is 3. STYLE_ONE, STYLE_ONE_B
     * and STYLE_ONE_C all equal 1, so they cannot be told apart by value.
     */
    public static final int STYLE_ZERO = 0;
    public static final int STYLE_A = 2;
    public static final int STYLE_B = 4;
    public static final int STYLE_C = 3;
    public static final int STYLE_ONE = 1;
    public static final int STYLE_ONE_B = 1;
    public static final int STYLE_ONE_C = 1;

    /**
     * These are the suffixes parseDimension matches, and there "dip" and "dp" go through the same
     * dp conversion.
     */
    public static final String UNIT_PX = "px";
    public static final String UNIT_DP = "dp";
    public static final String UNIT_SP = "sp";
    public static final String UNIT_DIP = "dip";
}
