/*
 * Groups one string key and nineteen negative integer codes that the header comment calls space
 * error codes. As compile-time constants they are copied into every place that uses them.
 */
package app.core;

/**
 * 空间错误码
 */
public class GroupSpaceCodes {
    public static final String groupSpaceWebKey = "cc_group_space_web";
    public static final int webViewCodeOne = -3310012;
    public static final int webViewCodeTwo = -3310051;
    public static final int webViewCodeThree = -3310009;
    public static final int webViewCodeFour = -3310013;
    public static final int webViewCodeFive = -3310049;
    public static final int webViewCodeSix = -3310008;
    public static final int webViewCodeSeven = -3310050;
    public static final int webViewCodeEight = -3310011;
    public static final int webViewCodeNine = -3310058;
    public static final int webViewCodeTen = -3310060;
    public static final int webViewCodeEleven = -3310014;
    public static final int webViewCodeTwelve = -3310010;
    public static final int webViewCodeThirteen = -3310000;
    public static final int webViewCodeFourteen = -3310111;
    public static final int webViewCodeFifteen = -3230016;
    /**
     * Same value as webViewCodeTen, so the two cannot both be case labels in one switch, and code
     * matching on the value cannot tell them apart.
     */
    public static final int webViewCodeSixteen = -3310060;
    public static final int webViewCodeSeventeen = -3310100;
    public static final int webViewCodeEighteen = -3310005;
    public static final int webViewCodeNineteen = -3310112;
}
