/*
 * Holds analytics event names and parameter keys for the search pages, extending TrackingKeys.
 * Event names begin with search_, and the KEY_ constants name the parameters attached to those
 * events.
 */
package app.core;

public class SearchEventKeys extends TrackingKeys {

    /**
     * KEY_STATUS is paired with the page keys that follow; those four values are short lowercase
     * page identifiers with no separators.
     */
    public static final String EVENT_ACTIVEPAGE_INITIALIZE = "search_activepage_initialize";
    public static final String KEY_STATUS = "status";
    public static final String KEY_RESULT_PAGE = "resultpage";
    public static final String KEY_RECOMMEND_PAGE = "recommendpage";
    public static final String KEY_ACTIVE_PAGE = "activepage";
    public static final String KEY_NO_RESULT_PAGE = "noresultpage";
    /**
     * KEY_FROM shares the text "from" with SearchParamKeys.KEY_FROM, but here it names an
     * analytics parameter, not an intent extra.
     */
    public static final String KEY_FROM = "from";

    public static final String EVENT_CANCEL = "search_cancel";

    public static final String EVENT_ACTIVE = "search_active";
    public static final String EVENT_CLEAR = "search_clear";
    public static final String EVENT_ACTIVE_HOT_CLICK = "search_active_hot_click";
    public static final String EVENT_ACTIVE_HISTORY_CLICK = "search_active_history_click";
    public static final String EVENT_ACTIVE_CLEAR_HISTORY = "search_active_clearhistory";

    public static final String EVENT_RECOMMEND_GROUP_SHOW = "search_recommend_group_show";
    public static final String EVENT_RECOMMEND_PEOPLE_SHOW = "search_recommend_people_show";
    public static final String EVENT_RECOMMEND_RELATEDKW_SHOW = "search_recommend_relatedkw_show";
    /**
     * KEY_RECOMMEND_KW_SHOW is a parameter key, not an event name, and lacks the search_ prefix.
     */
    public static final String KEY_RECOMMEND_KW_SHOW = "recommendkwshow";

    public static final String EVENT_RECOMMEND_GROUP_CLICK = "search_recommend_group_click";
    public static final String EVENT_RECOMMEND_TONGZHIJUN_CLICK = "search_recommend_tongzhijun_click";
    public static final String EVENT_RECOMMEND_PEOPLE_CLICK = "search_recommend_people_click";
    public static final String EVENT_FOLLOW_PEOPLE_CLICK = "search_followpeople_click";
    public static final String EVENT_RECOMMEND_HISTORY_CLICK = "search_recommend_history_click";
    public static final String EVENT_RECOMMEND_RELATEDKW_CLICK = "search_recommend_relatedkw_click";
    /**
     * This value has a double underscore before click, unlike the single underscore in the other
     * names, so match it exactly.
     */
    public static final String EVENT_DEFAULT_KWD_CLICK = "search_default_kwd__click";
    public static final String KEY_GROUP_ID = "groupid";
    public static final String KEY_PEOPLE_ID = "peopleid";
    /**
     * The capital S in SrequestId matches the field written by SearchUtils.buildRequestIdJson and
     * SearchRequestIdProcessor.
     */
    public static final String KEY_SREQUEST_ID = "SrequestId";

    public static final String EVENT_INPUT_SEARCH_BTN = "search_input_searchbtn";

    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_CLICK_ITEM = "clickitem";
    public static final String KEY_INDEX = "index";
}
