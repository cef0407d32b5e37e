package app.core;

/**
 * BI event ids, parameter keys and values that the rating screens report through BiHammer.
 */
public final class AppSession {
    public static final String EVENT_MORE_CLICK = "rating_more_click";
    public static final String EVENT_COMPLAIN = "rating_complain";
    public static final String EVENT_STICK = "rating_stick";
    public static final String EVENT_REPLY = "rating_reply";
    public static final String EVENT_RULES_CLICK = "rating_rules_click";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_CONTENT_ID = "content_id";
    public static final String KEY_RATING_USER_ID = "rating_user_id";
    public static final String KEY_COMPLAIN_TYPE = "complain_type";
    public static final String KEY_ACTION_TYPE = "action_type";

    public static final String VALUE_COMPLAIN_REASON_FIRST = "reason_1";
    public static final String VALUE_COMPLAIN_REASON_SECOND = "reason_2";
    public static final String VALUE_COMPLAIN_REASON_THIRD = "reason_3";
    public static final String VALUE_COMPLAIN_REASON_FOURTH = "reason_4";
    public static final String VALUE_IS_STICK = "stick";
    public static final String VALUE_NOT_STICK = "unstick";
    public static final String VALUE_REPLY_NEW = "new";
    public static final String VALUE_REPLY_EDIT = "edit";

    private AppSession() {
    }

    public static String moreClickEventId() {
        return EVENT_MORE_CLICK;
    }

    public static String sessionId() {
        return EVENT_RULES_CLICK;
    }
}
