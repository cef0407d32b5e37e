/*
 * Names the statistics events, parameter keys and values recorded for the search bar, search
 * button and search result interactions, adding to the keys in TrackingKeys.
 */
package app.core;

/**
 * 搜索的统计key
 */
public final class SearchStatKeys extends TrackingKeys {

    /**
     * Event names are lowercase with an underscore before click or enter; the words searchbar and
     * searchbutton run together with no separator.
     */
    public static final String EVENT_BAR_CLICK = "searchbar_click";
    public static final String EVENT_BAR_CANCEL_CLICK = "searchbarcancel_click";
    public static final String EVENT_BUTTON_ENTER = "searchbutton_enter";
    public static final String EVENT_BUTTON_CLICK = "searchbutton_click";
    public static final String EVENT_SEARCH_CLICK = "search_click";
    public static final String EVENT_SEARCH_ALL_CLICK = "searchall_click";
    public static final String EVENT_RESULT_CLICK = "searchresult_click";
    public static final String EVENT_RESULT_MORE_CLICK = "searchresultmore_click";
    public static final String EVENT_CLICK_SEARCH_NUMBER_ENTER_GROUP = "click_searchnumber_entergroup";

    /**
     * Parameter keys are lowercase with no separators; "searchcontent" differs from
     * SearchParamKeys.KEY_SEARCH_CONTENT, which has an underscore.
     */
    public static final String KEY_SEARCH_CONTENT = "searchcontent";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_CONTENT_ID = "contentid";
    public static final String KEY_SORT = "sort";
    public static final String KEY_INVITATION_CODE = "invitationcode";
    public static final String KEY_LEVEL = "level";
    /**
     * "type" is the same text as SearchParamKeys.KEY_TYPE, but here it names a statistics
     * parameter, not an intent extra.
     */
    public static final String KEY_TYPE = "type";


    /**
     * Parameter values. VALUE_RALNOTOR and VALUE_RALNOTOR_UPPER differ only in letter case, so the
     * exact spelling matters. VALUE_ONE and VALUE_TWO are strings, not numbers.
     */
    public static final String VALUE_OFFLINE = "offline";
    public static final String VALUE_ONLINE = "online";
    public static final String VALUE_CONTACT = "contact";
    public static final String VALUE_GROUP = "group";
    /**
     * The more variants append "more" to group and contact with no separator.
     */
    public static final String VALUE_GROUP_MORE = "groupmore";
    public static final String VALUE_CONTACT_MORE = "contactmore";
    public static final String VALUE_CANCEL = "cancel";
    public static final String VALUE_RALNOTOR = "ralnotor";
    public static final String VALUE_RALNOTOR_UPPER = "RalnoTor";
    public static final String VALUE_CLASSIFICATION = "classification";
    public static final String VALUE_LOCAL = "local";
    public static final String VALUE_NET = "net";
    public static final String VALUE_FAILURE = "failure";
    public static final String VALUE_DISCOVER = "discover";
    /**
     * VALUE_FIND has the same text as SearchParamKeys.KEY_FIND.
     */
    public static final String VALUE_FIND = "find";
    /**
     * These two values use underscores, unlike the other multi-word values.
     */
    public static final String VALUE_ADD_CC = "add_cc";
    public static final String VALUE_ADD_CONTACT = "add_contact";
    public static final String VALUE_FANS = "fans";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
}
