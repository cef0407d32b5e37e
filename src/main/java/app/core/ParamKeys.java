/*
 * String keys such as course, group and user ids plus several other fixed key strings, added
 * alongside the constants inherited from SchemeConstants2.
 */
package app.core;

public class ParamKeys extends SchemeConstants2 {
    public static final String COURSE_ID = "courseid";
    public static final String GROUP_ID = "groupid";
    public static final String USER_ID = "userid";

    public static final String CALL_FOLLOWER = "call_follower";

    public static final String SUBSCRIBE_START = "subscribe_start";

    public static final String GROUP_CHAT = "groupchat";

    public static final String PLIST_START = "plist_start";
    public static final String PLIST_ID = "plistid";
}
