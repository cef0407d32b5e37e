/*
 * Int codes for search and view modes and string keys for search parameters. SEARCH_MODE_TWO_A and
 * SEARCH_MODE_TWO_B both equal 2, so no comparison can tell them apart and one switch cannot use
 * both as cases.
 */
package app.core;

public class SearchConstants {


    public static final int  SEARCH_MODE_ONE      = 1;

    public static final int  SEARCH_MODE_TWO_A  = 2;

    public static final int SEARCH_MODE_TWO_B  = 2;


    public static final int SEARCH_MODE_THREE      = 3;

    public static final int  SEARCH_MODE_FOUR     = 4;

    public static final int SEARCH_MODE_FIVE      = 5;

    public static final int SEARCH_MODE_SIX      = 6;

    public static final int SEARCH_MODE_SEVEN = 7;




    public final static String TYPE = "type";

    public final static String FILTER = "filter";

    public final static String FROM = "from";

    public final static String POSITION = "position";

    public final static String PARENT = "parent";

    public static final String KEYWORD = "keyword";

    public static final String HOT_WORD = "hot_word";

    public static final String CONTACT = "contact";

    /**
     * 发现
     */
    public static final String FIND = "find";

    /**
     * The view mode codes are 0, 1, 3, 4 and 5; no constant here has the value 2.
     */
    public static final int  VIEW_MODE_ZERO = 0;

    public static final int  VIEW_MODE_ONE  = 1;

    public static final int  VIEW_MODE_THREE  = 3;

    public static final int  VIEW_MODE_FOUR = 4;

    public static final int  VIEW_MODE_FIVE  = 5;

}
