/*
 * Constants for the courseware id and content type keys.
 */
package app.core;

public class CoursewareKeys {
    /**
     * 课件ID
     */
    public static final String COURSEWARE_ID_KEY = "coursewareid";

    /**
     * 课件类型
     */
    public static final String CONTENT_TYPE_KEY = "content_type";

}
