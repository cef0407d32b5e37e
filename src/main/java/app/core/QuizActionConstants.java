/*
 * Shared constants: two groups of int codes, for state and for mode, each running from 0 to 2,
 * plus string keys for two quiz actions, a group id extra and a show bar.
 */
package app.core;

public class QuizActionConstants {
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_FINISHED = 2;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SHOW = 1;
    public static final int MODE_HIDE = 2;

    public static final String ACTION_CLOSE_QUIZ = "action_close_quiz";
    public static final String ACTION_SKIP_QUIZ = "action_skip_quiz";

    public static final String EXTRA_GROUP_ID = "extra_group_id";

    public static final String SHOW_BAR = "show_bar";
}
