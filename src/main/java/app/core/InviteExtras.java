/*
 * Holds constant keys for intent extras about group invites and users, plus integer codes whose
 * values equal their suffixes.
 */
package app.core;

public class InviteExtras {

    public static final String EXTRA_GROUP_ID = "groupid";

    public static final String EXTRA_REQUEST_ID = "requestId";

    public static final String EXTRA_FROM_WHERE = "from_where";

    public static final String EXTRA_INVITE_STATUS = "invite_status";

    public static final String EXTRA_USER_ID = "userid";

    public static final String EXTRA_USER_VO = "uservo";

    /**
     * The codes skip the values 6 through 8.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;

    /**
     * CODE_4_ALT has the same value as CODE_4, so a comparison cannot tell them apart.
     */
    public static final int CODE_4_ALT = 4;
}
