/*
 * Constants for building and matching the app's internal scheme links, plus common query keys.
 */
package app.core;

public class SchemeConstants2 {
    public static final String SCHEME = "exampleapp";
    public static final String PATH_SEPARATOR = "/";
    public static final String HOST = "app.example";
    public static final String SCHEME_SEPARATOR = "://";

    public static final String KEY_IS_START_APP = "is_start_app";
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    /**
     * FULL_PREFIX is SCHEME + SCHEME_SEPARATOR + HOST without the trailing separator; change it
     * along with those parts.
     */
    public static final String FULL_PREFIX = "exampleapp://app.example";
}
