/*
 * Holds three shared string constants: two course-intro identifiers and a course-id key.
 */
package app.core;

public class CourseIntroConstants {
    public static final String COURSE_INTRO_APPRAISE = "Course_Intro_Appraise";
    public static final String COURSE_INTRO_MORE_APPRAISE = "Course_Intro_MoreAppraise";

    public static final String COURSE_ID_KEY = "courseid";
}
