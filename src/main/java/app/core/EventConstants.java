/*
 * Shared flags, a fixed screen size, action names, numeric codes and string keys that different
 * parts of the app pass between themselves. The final primitive and string values are compile-time
 * constants, so Java copies them into the code that uses them. The fields that aren't final can be
 * reassigned at run time.
 */
package app.core;

public class EventConstants {
    /**
     * ENABLE_FLAG below repeats this value; both are inlined into callers, so a change only takes
     * effect after those callers are recompiled.
     */
    public static final boolean IS_ENABLED = true;

    /**
     * A fixed 750 by 1334 pair, not read from the device.
     */
    public static final int SCREEN_WIDTH = 750;

    public static final int SCREEN_HEIGHT = 1334;

    /**
     * These action names all share one prefix and must match their receivers exactly.
     */
    public static final String ACTION_STUDY_COMPLETED = "com.quavivik.ocs.studycompleted";

    public static final String ACTION_SATISFACTION = "com.quavivik.ocs.satisfaction";

    public static final String ACTION_BARRAGE_SWITCH = "com.quavivik.ocs.barrage.switch";
    public static final String ACTION_WORD_SWITCH = "com.quavivik.ocs.word.switch";

    public static final String ACTION_SCORE_OVER = "com.quavivik.ocs.scoreover";

    public static final String ACTION_USER_PLAY_DATA = "com.quavivik.ocs.userplaydata";

    public static final boolean ENABLE_FLAG = IS_ENABLED;

    /**
     * The codes run 1000 and 1002 to 1020; there is no 1001.
     */
    public static final int CODE_1000 = 1000;

    public static final int CODE_1002 = 1002;

    public static final int CODE_1003 = 1003;

    public static final int CODE_1004 = 1004;

    public static final int CODE_1005 = 1005;

    public static final int CODE_1006 = 1006;

    public static final int CODE_1007 = 1007;

    public static final int CODE_1008 = 1008;

    public static final int CODE_1009 = 1009;

    public static final int CODE_1010 = 1010;

    public static final int CODE_1011 = 1011;

    public static final int CODE_1012 = 1012;

    public static final int CODE_1013 = 1013;

    public static final int CODE_1014 = 1014;

    public static final int CODE_1015 = 1015;

    public static final int CODE_1016 = 1016;

    public static final int CODE_1017 = 1017;

    public static final int CODE_1018 = 1018;
    
    public static final int CODE_1019 = 1019;
    
    public static final int CODE_1020 = 1020;

    /**
     * These keys are not final, so any code can reassign them, and readers see the current value
     * rather than an inlined copy.
     */
    public static String KEY_PLAYER_PLAYING_BACKGROUND = "key_player_playing_background";

    /**
     * KEY: player config
     */
    public static String KEY_PLAYER_CONFIG = "key_player_config";

    /**
     * KEY: callback
     */
    public static String KEY_CALLBACK = "key_callback";

    /**
     * KEY: config callback
     */
    public static String KEY_CONFIG_CALLBACK = "key_config_callback";

    /**
     * KEY: data
     */
    public static String KEY_DATA = "key_data";

    /**
     * Same texts as ElementTypes.QUESTION_TXT and QUESTION_SOLUTION.
     */
    public static final String KEY_QUESTION_TXT = "questionTxt";

    public static final String KEY_QUESTION_SOLUTION = "questionSolution";

    public static final int COUNT_5 = 5;

    /**
     * Non-final twins of the final ElementTypes.TYPE_LONG_KEY and TYPE_SHORT_KEY.
     */
    public static String TYPE_LONG_KEY = "TYPE_LONG";

    public static String TYPE_SHORT_KEY = "TYPE_SHORT";
}
