package app.core;

/**
 * 课程详情页面URL中相关路径常量
 */
public class CourseUrlKeys {

    /** 详情页面以不同方式进入时，通过传入不同的标记位区分 */
    public static final String OPEN_TYPE_KEY = "open_type";
    /** 课程Id */
    public static final String COURSE_ID_PARAM = "courseId";
    /** 课程详情页面路径 */
    public final static String COURSE_DETAIL_PAGE = "course_detail";
    /** 课程学习页面路径 */
    public final static String COURSE_STUDY_PAGE = "course_study";
}
