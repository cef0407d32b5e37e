/*
 * Shared names for element kinds and related codes. They cover content and shape types, hint
 * variants of the shapes, question parts, arrow and segment lines, short numeric strings, screen
 * modes and page keys. The class holds constants only. Most are strings, and readers must match
 * them exactly as written.
 */
package app.core;

public class ElementTypes {

    /**
     * This is an int, unlike the string type names that follow, so it can't be compared against
     * them directly.
     */
    public final static int TYPE_UNKNOWN = 0;

    public static final String TYPE_VIDEO = "video";

    public static final String TYPE_TXT = "txt";

    public static final String TYPE_PIC = "pic";

    public static final String TYPE_WORDART = "wordart";

    public static final String TYPE_AUDIO = "audio";

    public static final String TYPE_TEXTAREA = "textarea";

    public static final String TYPE_SWF = "swf";

    public static final String TYPE_TABLE = "table";

    public static final String TYPE_REC = "rec";

    public static final String TYPE_TIMER = "timer";

    public static final String TYPE_LINE = "line";

    /**
     * These shape names each have a "_hint" counterpart further down.
     */
    public static final String TYPE_RECT = "rect";

    public static final String TYPE_CIRCLE = "circle";

    public static final String TYPE_ROUND_RECT = "round_rect";

    public static final String TYPE_TRIGON = "trigon";


    /**
     * The value is spelled as it stands here, and data must use this exact spelling to match.
     */
    public static final String TYPE_SUMMARY_QUESTION = "summaryQestion";
    /**
     * Numeric codes whose names carry nothing beyond their own values.
     */
    public static final int TYPE_CODE_100 = 100;
    public static final int TYPE_CODE_101 = 101;
    public static final int TYPE_CODE_102 = 102;
    public static final int TYPE_CODE_103 = 103;
    /**
     * Hint variants of the round rect, rect and circle shape names.
     */
    public static final String TYPE_ROUND_RECT_HINT = "round_rect_hint";
    public static final String TYPE_RECT_HINT = "rect_hint";
    public static final String TYPE_CIRCLE_HINT = "circle_hint";
    public static final String TYPE_VIDEO_MARK = "videomark";

    /** 题目相关  start*/
    public static final String QUESTION_TXT = "questionTxt";
    public static final String QUESTION_TXT_AREA = "questionTxtArea";
    public static final String QUESTION_TXT_TITLE = "questionTxtTitle";
    public static final String QUESTION_TXT_OPTION = "questionTxtOption";
    public static final String QUESTION_PIC = "questionPic";
    public static final String QUESTION_PIC_OPTION = "questionPicOption";
    public static final String QUESTION_AUDIO = "questionAudio";
    public static final String QUESTION_AUDIO_OPTION = "questionAudioOption";
    public static final String QUESTION_SOLUTION = "questionSolution";
    /** 题目相关  end*/

    public static final String TYPE_ONE_ARROW_LINE = "one_arrow_line";

    public static final String TYPE_TWO_ARROW_LINE = "two_arrow_line";

    public static final String TYPE_ONE_SEGMENT_LINE = "one_segment_line";

    public static final String TYPE_TWO_SEGMENT_LINE = "two_segment_line";

    public static final String TYPE_FOLD_LINE = "fold_line";

    /**
     * Codes held as strings; CODE_1 and VALUE_1 hold the same text.
     */
    public static final String CODE_9 = "9";
    public static final String CODE_2 = "2";

    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_3 = "3";
    public static final String VALUE_1 = "1";
    /**
     * Two screen mode names, for normal and full screen.
     */
    public static final String SCREEN_NORMAL = "normalscreen";
    public static final String SCREEN_FULL = "fullscreen";
    /**
     * The same texts as EventConstants.TYPE_LONG_KEY and TYPE_SHORT_KEY, but final here.
     */
    public static final String TYPE_LONG_KEY = "TYPE_LONG";
    public static final String TYPE_SHORT_KEY = "TYPE_SHORT";
    /**
     * Keys for the intro and summary pages.
     */
    public static final String INTRO_PAGE="introPage";
    public static final String SUMMARY_PAGE="summaryPage";
}
