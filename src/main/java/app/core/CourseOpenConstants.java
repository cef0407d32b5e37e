/*
 * Intent extra keys and open-type values for starting the course detail page.
 */
package app.core;

/**
 * 公开常量定义类
 */
public class CourseOpenConstants {

    /** 详情页面以不同方式进入时，通过传入不同的标记位区分,(类型为Int) */
    public static final String OPEN_TYPE_KEY = "open_type";
    /** 课程详情页面的传入参数key(course_id 的value类型为long) */
    public static final String COURSE_ID_KEY = "course_id";
    /** 开课计划ID */
    public static final String LIVE_SALE_ID_KEY = "liveSaleId";
    public static final String FROM_DETAIL_KEY = "from_detail";

    /**
     * OPEN_TYPE_TWO and OPEN_TYPE_TWO_ALIAS both equal 2, so a receiver comparing values cannot
     * tell them apart.
     */
    public static final int OPEN_TYPE_TWO = 2;
    public static final int OPEN_TYPE_ONE = 1;
    public static final int OPEN_TYPE_TWO_ALIAS = 2;
    public static final int OPEN_TYPE_THREE = 3;
    public static final int OPEN_TYPE_DEFAULT = 0;
}
