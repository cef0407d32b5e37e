/*
 * Fixed string names of analytics events and the keys of their parameters; the string values, not
 * the constant names, are what get recorded.
 */
package app.core;

/**
 * 课程模块相关事件
 */
public class CourseEvents {

    /**
     * Event names share a prefix by area: LearnCourse_ here, Course_Intro_ and Download_ further
     * down.
     */
    public static final String LEARN_COURSE_DOWNLOAD_EVENT = "LearnCourse_Download";
    public static final String LEARN_COURSE_PLAY_EVENT = "LearnCourse_Play";
    /** 课程介绍 */
    public static final String LEARN_COURSE_INTRO_EVENT = "LearnCourse_Intro";

    /**
     * Same LearnCourse_ prefix as the events above.
     */
    public static final String LEARN_COURSE_RATE_EVENT = "LearnCourse_Rate";
    public static final String LEARN_COURSE_PLAY_LESSON_EVENT = "LearnCourse_Playlesson";
    /** 播放视频埋点 */
    public static final String INTRO_PLAY_LESSON_EVENT = "Course_Intro_Playlesson";
    /**
     * Uses the Course_Intro_ prefix of the surrounding intro events.
     */
    public static final String INTRO_TO_LEARN_EVENT = "Course_Intro_ToLearn";
    /** 点击购买 */
    public static final String INTRO_BUY_EVENT = "Course_Intro_Buy";
    /** 点击支付 */
    public static final String INTRO_PAY_EVENT = "Course_Intro_Pay";
    /** 点击讲师 */
    public static final String INTRO_CLICK_TEACHER_EVENT = "Course_Intro_ClickTeacher";
    /** 点击分享 */
    public static final String INTRO_SHARE_EVENT = "Course_Intro_Share";
    /** 点击课程中某节课 */
    public static final String INTRO_CLICK_LESSON_EVENT = "Course_Intro_Clicklesson";
    /** 切换选项卡 */
    public static final String INTRO_TAB_EVENT = "Course_Intro_Tab";
    /**
     * Belongs to the Course_Intro_ group like its neighbours.
     */
    public static final String INTRO_CLICK_FOLLOW_EVENT = "Course_Intro_ClickFollow";
    /** 点击评价 */
    public static final String INTRO_APPRAISE_EVENT = "Course_Intro_Appraise";
    /** 点击更多评价 */
    public static final String INTRO_MORE_APPRAISE_EVENT = "Course_Intro_MoreAppraise";
    /** 点击更多介绍 */
    public static final String INTRO_MORE_INTRODUCTION_EVENT = "Course_Intro_MoreIntroduction";
    /** 时长事件 */
    public static final String INTRO_TIME_EVENT = "Course_Intro_Time";



    /** 课程下载列表中选择下载发起下载事件 */
    public static final String DOWNLOAD_CONFIRM_EVENT = "Download_Confirm";
    /**
     * Belongs to the Download_ group like the confirm event above.
     */
    public static final String DOWNLOAD_TO_MY_DOWNLOAD_EVENT = "Download_ToMyDownload";
    /** 监听课程下载模块全选下载的埋点 */
    public static final String DOWNLOAD_CHOOSE_ALL_EVENT = "Download_ChoseAll";
    /** 监听关闭课程下载模块的埋点 */
    public static final String DOWNLOAD_CLOSE_EVENT = "Download_Close";






    /** 课程id */
    public static final String COURSE_ID_KEY = "courseid";
    /** 用户id */
    public static final String USER_ID_KEY = "userid";
    /** 课时id */
    public static final String LESSON_ID_KEY = "lessonid";
    /**
     * Parameter keys with no module prefix, unlike COURSE_PLAY_DURATION_KEY.
     */
    public static final String NUMBER_KEY = "number";
    public static final String TYPE_KEY = "type";
    /** 停留时长 */
    public static final String STAY_DURATION_KEY = "stay_duration";

    /**
     * Carries a cc_course_ prefix, so it is a separate key from PLAY_DURATION_KEY even though both
     * name a play duration.
     */
    public static final String COURSE_PLAY_DURATION_KEY = "cc_course_play_duration";

    /** 播放时长 */
    public static final String PLAY_DURATION_KEY = "play_duration";
    /** 课程详情页面的页面名称 */
    public static final String COURSE_DETAIL_PAGE = "course_detail";
    /** 课程学习页面的页面名称 */
    public static final String COURSE_STUDY_PAGE = "course_study";
}
