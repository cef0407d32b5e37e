/*
 * Holds shared integer constants: plain mode and type codes, plus time spans in milliseconds or
 * seconds, as each name's suffix shows.
 */
package app.core;

public class TimeConstants2 {

    /**
     * The MODE codes run from 0 to 3, and nothing here links them to the TYPE codes, which reuse 0
     * to 2.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    public static final int MODE_THREE = 3;

    public static final int TYPE_NONE = 0;

    public static final int TYPE_ONE = 1;

    /**
     * All millisecond values fit in an int. The largest, one hour, is 3,600,000.
     */
    public static final int TYPE_TWO = 2;

    /**
     * 一小时的毫秒数
     */
    public static final int ONE_HOUR_MS = 60 * 60 * 1000;

    /**
     * 分钟的秒数
     */
    public static final int SECONDS_PER_MINUTE = 60;

    /**
     * 一分钟的毫秒数
     */
    public static final int ONE_MINUTE_MS = 60 * 1000;

    /**
     * 15Min的毫秒数
     */
    public static final int FIFTEEN_MINUTES_MS = 15 * 60 * 1000;

    /**
     * 3/4分钟的秒数
     */
    public static final int THREE_QUARTER_MINUTE_S = 45;

    /**
     * 半分钟的秒数
     */
    public static final int HALF_MINUTE_S = 30;

    /**
     * 1/4分钟的秒数
     */
    public static final int QUARTER_MINUTE_S = 15;
}
