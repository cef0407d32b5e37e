/*
 * Shared string constants: four section names and twelve short keys.
 */
package app.core;

public class BiKeys {
    public static final String ACTIVITY_INFO = "activityInfo";

    public static final String EVENT_INFO = "eventInfo";

    public static final String CLIENT_DATA = "clientData";

    public static final String ERROR_INFO = "errorInfo";

    /**
     * The short keys run c0 to c9, then ca and cb. Declaring c9 before c8 has no effect, since
     * each constant stands alone.
     */
    public static final String KEY_C0 = "c0";

    public static final String KEY_C1 = "c1";

    public static final String KEY_C2 = "c2";

    public static final String KEY_C3 = "c3";

    public static final String KEY_C4 = "c4";

    public static final String KEY_C5 = "c5";

    public static final String KEY_C6 = "c6";

    public static final String KEY_C7 = "c7";

    public static final String KEY_C9 = "c9";

    public static final String KEY_C8 = "c8";

    public static final String KEY_CA = "ca";

    public static final String KEY_CB = "cb";
}
