/*
 * Constant JSON key names, used for example as SerializedName values in DSPTimingConfig; most are
 * short numbered keys, and a few word-valued ones cover response, status, timeout, request, type
 * and log.
 */
package app.core;

/**
 * @描述：dsp request 字段
 */
public class DSPFieldNames {

    public static final String FIELD_01 = "bf";
    public static final String FIELD_02 = "bq";
    public static final String FIELD_03 = "bj";
    public static final String FIELD_04 = "d4";
    public static final String FIELD_05 = "bi";
    /**
     * FIELD_06, FIELD_08 and FIELD_07 key the creation, start and end times in DSPTimingConfig,
     * and FIELD_17 its label.
     */
    public static final String FIELD_06 = "d0";
    public static final String FIELD_07 = "d2";
    /**
     * FIELD_35 below holds this same key, so the two constants are interchangeable; Gson rejects a
     * class that annotates two fields with one key.
     */
    public static final String FIELD_08 = "d1";
    public static final String FIELD_09 = "d3";
    public static final String FIELD_10 = "f2";
    public static final String FIELD_11 = "b1";
    public static final String FIELD_12 = "f0";
    public static final String FIELD_13 = "f4";
    public static final String FIELD_14 = "bm";
    public static final String FIELD_15 = "f1";
    public static final String FIELD_16 = "be";
    public static final String FIELD_17 = "dq";
    public static final String FIELD_18 = "g3";
    public static final String FIELD_19 = "bp";
    public static final String FIELD_20 = "g4";
    public static final String FIELD_21 = "g1";
    public static final String FIELD_22 = "bv";
    public static final String FIELD_23 = "b4";
    public static final String FIELD_24 = "g2";

    public static final String RESPONSE = "response";

    public static final String STATUS = "status";

    public static final String TIMEOUT = "timeout";

    public static final String REQUEST = "request";

    public static final String TYPE = "type";

    public static final String FIELD_25 = "b2";
    public static final String FIELD_26 = "bn";
    public static final String FIELD_27 = "bl";
    public static final String FIELD_28 = "f7";
    public static final String FIELD_29 = "b3";

    /**
     * FIELD_30 names the count field in DSPTimingConfig, whose lastTime uses the literal "dy" key
     * rather than a constant here.
     */
    public static final String FIELD_30 = "dz";
    public static final String FIELD_31 = "d10";

    public static final String FIELD_32 = "bo";
    public static final String FIELD_33 = "bu";
    public static final String FIELD_34 = "br";

    public static final String LOG = "log";

    /**
     * Repeats the value of FIELD_08.
     */
    public static final String FIELD_35 = "d1";
    public static final String FIELD_36 = "bg";
    public static final String FIELD_37 = "bs";
    public static final String FIELD_38 = "bh";
    public static final String FIELD_39 = "bt";

}
