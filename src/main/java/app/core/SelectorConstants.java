/*
 * Shared constants: a file URI prefix, a circle type string, a search-history key, three selection
 * modes and a 200-KB size limit.
 */
package app.core;

/**
 * 各种常量的定义
 */
public class SelectorConstants {
    public static final String FILE_URI_PREFIX = "file://";
    public static final String CIRCLE_TYPE = "circle";
    public static final String KEY_SEARCH_HISTORY = "key_search_history";

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    public static final int DEFAULT_MAX_SIZE_KB = 200;

}
