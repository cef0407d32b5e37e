/*
 * Shared string keys and int codes for the weike screens. The class has no behaviour. Every field
 * is a compile-time constant that is inlined into its callers, so changing a value only reaches a
 * caller once that caller is rebuilt.
 */
package app.core;

public class WeikeConstants {
    public static final String hasModifyCourseInfoKey = "has_modify_course_info";
    /**
     * A snake-case key, distinct from courseIdKey below. A lookup with one key will not find a
     * value stored under the other.
     */
    public static final String courseIdSnakeKey = "course_id";
    /**
     * Holds the same value as WeikeSchemeConstants.keyCourseId.
     */
    public static final String courseIdKey = "courseId";
    public static final String lessonIdKey = "lessonId";
    public static final String categoryIdKey = "categoryId";
    public static final String categoryInfoKey = "categoryInfo";
    public static final String packageNameKey = "packageName";
    public static final String courseKey = "course";
    public static final String lessonNameKey = "lessonName";
    public static final String isFirstShowHelpKey = "weike_is_first_show_help";
    public static final String entryCategoryIdKey = "entryCategoryId";
    public static final String entryCategoryInfoKey = "entryCategoryInfo";
    public static final String groupRecommendationKey = "group_recommendation";
    public static final String tagSelectListKey = "tagSelectList";

    public static final String courseDetailPage = "course_detail";

    public static final String lessonListKey = "lesson_list";
    public static final String cardListKey = "card_list";

    public static final String weikeEditTypeKey = "weike_edit_type";

    /**
     * This is a String, not an int, so compare it with equals and not against code2a.
     */
    public static final String valueTwo = "2";

    /**
     * codeMinus1 and code0a to code23a form one contiguous run of values from -1 to 23.
     */
    public static final int codeMinus1 = -1;
    public static final int code0a = 0;
    public static final int code1a = 1;
    public static final int code2a = 2;
    public static final int code3a = 3;
    public static final int code4a = 4;
    public static final int code5a = 5;
    public static final int code6a = 6;
    public static final int code7a = 7;
    public static final int code8a = 8;
    public static final int code9a = 9;
    public static final int code10a = 10;
    public static final int code11a = 11;
    public static final int code12a = 12;
    public static final int code13a = 13;
    public static final int code14a = 14;
    public static final int code15a = 15;
    public static final int code16a = 16;
    public static final int code17a = 17;
    public static final int code18a = 18;
    public static final int code19a = 19;
    public static final int code20a = 20;
    public static final int code21a = 21;
    public static final int code22a = 22;
    public static final int code23a = 23;

    /**
     * code0b to code7b repeat the values 0 to 7 from the a group, and code1c is 1 again. Only the
     * names keep the groups apart, so a bare number cannot tell which group it came from.
     */
    public static final int code0b = 0;
    public static final int code1b = 1;
    public static final int code2b = 2;
    public static final int code3b = 3;
    public static final int code4b = 4;
    public static final int code5b = 5;
    public static final int code6b = 6;
    public static final int code7b = 7;

    public static final int code1c = 1;
}
