/*
 * Nine int constants with no behaviour. Seven of them lie between -3150071 and -3150064, so a
 * one-digit slip silently selects a neighbour.
 */
package app.core;

public class WeikeThemeColors {
    public static final int themeColor3 = -40402;
    public static final int themeColor5 = -3150071;
    public static final int themeColor5Alt = -3150067;

    public static final int themeColor2 = -3150064;
    public static final int themeColor4 = -3150065;
    public static final int themeColor6 = -3150066;
    public static final int themeColor8 = -3150069;
    public static final int themeColor9 = -3150070;

    public static final int themeColor7 = -40200;
}
