/*
 * Intent extra keys and integer codes that the search screens exchange.
 */
package app.core;

public class SearchParamKeys {

    public static final String KEY_FILTER = "filter";

    public static final String KEY_FROM = "from";

    public static final String KEY_TYPE = "type";

    public static final String KEY_KEYWORD = "keyword";

    /**
     * KEY_PARENT carries one of the PARENT_TYPE codes; SearchNavigator sets it to PARENT_TYPE_6
     * for typed searches.
     */
    public static final String KEY_PARENT = "parent";

    public static final String KEY_SEARCH_CONTENT = "search_content";

    public static final String KEY_FIND = "find";

    public static final String KEY_HOT_WORD = "hot_word";

    public static final String KEY_OPTIMIZE = "optimize";

    public static final String KEY_VERSION = "version";

    public static final String KEY_CONTACT = "contact";

    public static final String KEY_POSITION = "position";

    /**
     * Each B-suffixed code equals its unsuffixed partner (3, 4, 5), so the two cannot be told
     * apart once stored in an intent.
     */
    public static final int PARENT_TYPE_2 = 2;

    public static final int PARENT_TYPE_3 = 3;

    public static final int PARENT_TYPE_3B = 3;

    public static final int PARENT_TYPE_4 = 4;

    public static final int PARENT_TYPE_4B = 4;

    public static final int PARENT_TYPE_5 = 5;

    public static final int PARENT_TYPE_5B = 5;

    public static final int PARENT_TYPE_6 = 6;

    public static final int PARENT_TYPE_7 = 7;

    /**
     * FROM_TYPE codes run from 0 to 2, with FROM_TYPE_1B and FROM_TYPE_2B equal to 1 and 2.
     */
    public static final int FROM_TYPE_0 = 0;

    public static final int FROM_TYPE_1 = 1;

    public static final int FROM_TYPE_1B = 1;

    public static final int FROM_TYPE_2 = 2;
    public static final int FROM_TYPE_2B = 2;

}
