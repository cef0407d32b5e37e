/*
 * Scheme names and query keys read by WeikeSchemeProvider. keyCourseId has the same value as
 * WeikeConstants.courseIdKey.
 */
package app.core;

public class WeikeSchemeConstants {
    public static final String schemeWeike = "weike";
    public static final String schemeWeikeCard = "weike_card";
    public static final String schemeCreateList = "weike_create_list";

    public static final String keyCourseId = "courseId";
    public static final String keyLessonId = "lessonId";
}
