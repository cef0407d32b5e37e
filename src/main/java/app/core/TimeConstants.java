package app.core;

/**
 * All values are int. Days in milliseconds overflow past 24, since 25 * 86400 * 1000 exceeds
 * Integer.MAX_VALUE.
 */
public class TimeConstants {

    /** how many milliseconds in a second */
    public static final int MILLIS_PER_SECOND = 1000;

    /** Number of seconds in an hour.  - <code>3600</code> */
    public static final int SECONDS_PER_HOUR = 3600;

    /** Number of seconds in a minute. - <code>60</code> */
    public static final int SECONDS_PER_MINUTE = 60;

    /** Number of seconds in a day. - <code>86400</code> */
    public static final int SECONDS_PER_DAY = (24 * 60 * 60);

}
