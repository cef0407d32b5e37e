/*
 * Holds shared string keys, page addresses and integer codes for the group screens, so callers use
 * one spelling and value each.
 */
package app.core;

public class GroupConstants {
    /**
     * These keys name extras passed between screens.
     */
    public static final String EXTRA_FOR_WHAT = "extra_for_what";
    public static final String EXTRA_INVITE_FROM_ID = "extra_invite_from_id";
    public static final String EXTRA_INVITE_FROM_DOMAIN = "extra_invite_from_domain";
    public static final String FAQ_URL = "https://www.group-app.example/faq/100212";
    public static final String FAQ_URL_TWO = "https://www.group-app.example/faq/100207";
    /**
     * These are keys for group settings values.
     */
    public static final String FORBID_AUTO_JOIN_LIVE_KEY = "group_content_forbid_auto_join_live";
    public static final String GROUP_NICK_NAME_KEY = "groupNickName";
    public static final String IS_PUBLIC_KEY = "ispublic";
    public static final String PRICE_KEY = "price";
    public static final String SCREEN_CAPTURE_NAME = "screenCapture.jpg";
    public static final String VERIFY_TYPE_KEY = "verifytype";
    public static final String VIDEO_URL = "https://media.group-files.example/img/20180608/2018060804391855896627.mp4";

    /**
     * Invite sources, roles, modes, pages and levels are separate code sets; ROLE_OWNER and
     * INVITE_SOURCE_THREE are both 3, so compare codes only within their own set.
     */
    public static final int INVITE_SOURCE_ONE = 1;
    public static final int INVITE_SOURCE_TWO = 2;
    public static final int INVITE_SOURCE_THREE = 3;
    public static final int ROLE_OWNER = 3;
    public static final int ROLE_MANAGER = 2;
    public static final int ROLE_MEMBER = 1;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    public static final int PAGE_TWO = 2;
    public static final int PAGE_THREE = 3;
    public static final int LEVEL_ONE = 1;

    /**
     * This zero value is the code that closes auto join.
     */
    public static final int CLOSE_AUTO_JOIN = 0;
}
