/*
 * Holds two public string constants used as keys, one named for poster help, one for poster guide.
 */
package app.core;

public class PosterKeys {
    public static final String POSTER_HELP_KEY = "key_poster_help";
    public static final String POSTER_GUIDE_KEY = "key_poster_guide";
}
