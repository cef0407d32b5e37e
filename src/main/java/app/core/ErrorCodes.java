/*
 * Negative integer codes with no behavior; the names carry only a running number, so match on
 * value. Values fall into small codes from -1 to -7, hundreds from -200 to -401, five-digit codes,
 * and seven-digit codes starting -315 or -350.
 */
package app.core;

public class ErrorCodes {

    /**
     * Name order does not follow value order: ERROR_CODE_3 is -200 while ERROR_CODE_1 is -400.
     */
    public static final int ERROR_CODE_1 = -400;
    public static final int ERROR_CODE_2 = -401;
    public static final int ERROR_CODE_3 = -200;

    public static final int ERROR_CODE_4 = -40300;
    public static final int ERROR_CODE_5 = -40402;

    public static final int ERROR_CODE_6 = -3150010;
    public static final int ERROR_CODE_7 = -3150039;
    public static final int ERROR_CODE_8 = -3150011;
    public static final int ERROR_CODE_9 = -3150025;
    public static final int ERROR_CODE_10 = -3150033;

    public static final int ERROR_CODE_11 = -10004;

    public static final int ERROR_CODE_12 = -7;
    public static final int ERROR_CODE_13 = -1;
    public static final int ERROR_CODE_14 = -300;
    public static final int ERROR_CODE_15 = -6;
    public static final int ERROR_CODE_16 = -5;
    public static final int ERROR_CODE_17 = -4;
    public static final int ERROR_CODE_19 = -3500090;
    public static final int ERROR_CODE_20 = -3500092;
    public static final int ERROR_CODE_21 = -2;
    public static final int ERROR_CODE_22 = -3;
    public static final int ERROR_CODE_23 = -10003;
    public static final int ERROR_CODE_24 = -10002;
    public static final int ERROR_CODE_25 = -3500089;
    public static final int ERROR_CODE_26 = -3500091;
    public static final int ERROR_CODE_27 = -3500058;
    public static final int ERROR_CODE_28 = -3500057;
}
