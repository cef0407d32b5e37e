/*
 * Shared key names and type codes for channel screens: intent extra keys, parameter key names, and
 * type values held as strings and, for two through four, also as longs.
 */
package app.core;

public class ChannelExtras {
    public static final String typeTwoString = "2";
    public static final String intentKeyFragmentType = "intent_key_fragmenttype";
    public static final String titleKey = "title";
    public static final String typeOneString = "1";
    public static final String typeZeroString = "0";
    public static final long typeTwo = 2L;
    public static final long typeFour = 4L;
    public static final String paramsKey = "params";
    /**
     * Holds the same value as typeZeroString, so a comparison by value cannot tell a tab code from
     * a type code.
     */
    public static final String tabZeroString = "0";
    public static final long typeThree = 3L;
    public static final String contentTypeKey = "contentType";
    public static final String typeFourString = "4";
    public static final String extraChannelName = "ex_channel_name";
    public static final String extraChannelId = "ex_channel_id";
    public static final String typeThreeString = "3";
    public static final String extraIsInner = "ex_is_inner";
    public static final String channelIdKey = "channelId";
    /**
     * Equal to typeOneString, so either constant matches the same input.
     */
    public static final String typeOneAltString = "1";
}
