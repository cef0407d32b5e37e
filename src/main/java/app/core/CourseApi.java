/*
 * Declares the Retrofit service for course, lesson, card, category, group, sign-in and payment
 * calls. Each method maps one HTTP GET or POST onto a path relative to the base URL and returns an
 * RxJava Observable of the wrapped response. Ids travel as URL path segments or query parameters,
 * and larger inputs are sent as request bodies, either typed value objects or free-form maps.
 * Single results come back in BaseResponseSingleData, and lists come back in BaseResponseListData
 * or BaseResponseItemListData. The constants below hold the parameter names that the annotations
 * use, so their values must match what the server expects.
 */
package app.core;

import io.reactivex.Observable;

import com.quavivik.ralnotor.course.common.remote.model.ocs.OCSItemListVo;
import com.quavivik.ralnotor.course.common.remote.model.ocs.OCSUserSignVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.BaseCourseVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.BaseLessonVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CardListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CategoryVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseEntryVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseIncreasePlayCountVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CoursePaySwitchVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CoursePayVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseShareVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CreateCardRequestVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CreateCardResultVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CreateCourseResultVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CreateLessonResultVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.ExampleListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.FinishLessonCountVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.GroupBaseInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.GroupListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.ReportCompleteLessonVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.ReportTargetVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TagVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseItemListData;
import com.quavivik.ralnotor.http.model.BaseResponseListData;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.CommonResultVo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CourseApi {

    /**
     * Interface fields are implicitly public, static and final, so these compile-time constants
     * are allowed as annotation values and as keys that callers can use.
     */
    String TRACK_INFO = "trackInfo";
    String CALL_BACK_MODE = "callBackMode";
    String PAY_MODE = "payMode";
    String MOBILE = "mobile";
    String BUSINESS_ID = "businessId";
    String BUSINESS_TYPE = "businessType";
    String LESSON_IDS = "lessonIds";
    String COURSE_ID = "courseId";
    /**
     * This is the query name for the lesson id in batchQueryCards, queryCardList and
     * getLessonInfo. For example, queryCardList(7) requests
     * content/v1.1/weike/query_card_list?lessonId=7.
     */
    String LESSON_ID = "lessonId";
    /**
     * Together with CATEGORY_ID, this names the two query values of getTagList. Retrofit appends
     * them in parameter order, so getTagList(3, 1) requests
     * find/v1.1/bi_tag_list?categoryId=3&tagType=1.
     */
    String TAG_TYPE = "tagType";
    String CATEGORY_ID = "categoryId";
    /**
     * Only getUserGroups pages by page number. The other paged calls take a START offset instead.
     */
    String PAGE_NO = "pageNo";
    String COURSE_TYPE = "courseType";
    String GROUP_ID = "groupId";
    /**
     * This is the maximum number of items per request. It is paired with START in getCourseList,
     * batchQueryCards and queryExamples, and with PAGE_NO in getUserGroups. batchQueryCards takes
     * limit before start, so batchQueryCards(5, 20, 0) sends ?lessonId=5&limit=20&start=0.
     */
    String LIMIT = "limit";
    /**
     * This is the start position of a paged query. Because it is a primitive int it is always
     * sent, so getCourseList(0, 20) requests content/v1.1/course/course_list?start=0&limit=20.
     */
    String START = "start";
    /**
     * getLessonInfo sends this as an int, not a boolean, so the caller passes the exact number the
     * server reads.
     */
    String WITH_COURSE = "withCourse";
    String KEYS = "keys";
    String RECOMMEND_REASON = "recommendReason";
    String USER_ID = "userId";

    /**
     * 查询课程列表
     *
     * @return CourseListVo
     */
    @GET("content/v1.1/course/course_list")
    Observable<BaseResponseSingleData<CourseListVo>> getCourseList(@Query(START) int start, @Query(LIMIT) int limit);

    /**
     * 查询课程
     *
     * @param courseId 课程ID
     * @return CourseDetailVo
     */
    @GET("content/v1.1/course/{courseId}/course_detail")
    Observable<BaseResponseSingleData<CourseDetailVo>> getCourseDetail(@Path(COURSE_ID) long courseId);

    /**
     * 批量查询卡片
     *
     * @param lessonId 课ID
     * @param limit    返回项的最大数量
     * @param start    开始位置
     * @return CardListVo
     */
    @GET("content/v1.1/weike/batch_query_card")
    Observable<BaseResponseSingleData<CardListVo>> batchQueryCards(@Query(LESSON_ID) long lessonId, @Query(LIMIT) int limit
            , @Query(START) int start);

    /**
     * 取消关注课程
     *
     * @param courseId 课程ID
     */
    @POST("content/v1.1/course/{courseId}/unsubscribe")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> unsubscribeCourse(@Path(COURSE_ID) long courseId
            , @Body Map<String, Object> params);

    /**
     * 关注课程
     *
     * @param courseId 课程ID
     */
    @POST("content/v1.1/course/{courseId}/subscribe")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> subscribeCourse(@Path(COURSE_ID) long courseId
            , @Body Map<String, Object> params);

    /**
     * 课程分类接口
     *
     * @return CategoryVo 列表
     */
    @GET("find/v1.1/bi_category_list")
    Observable<BaseResponseListData<CategoryVo>> getCategoryList();


    /**
     * 根据分类ID获取Tag列表
     *
     * @return TagVo 列表
     */
    @GET("find/v1.1/bi_tag_list")
    Observable<BaseResponseListData<TagVo>> getTagList(@Query(CATEGORY_ID) long categoryId, @Query(TAG_TYPE) int tagType);

    /**
     * 获取讲师详情
     *
     * @param toUserId 讲师的id
     * @return TeacherInfoVo
     */
    @GET("sns/v1.1/user/{toUserId}/user_card")
    Observable<BaseResponseSingleData<TeacherInfoVo>> getTeacherCard(@Path("toUserId") int toUserId);

    /**
     * 获取分享信息
     *
     * @return CourseShareVo
     */
    @GET("content/v1.1/course/share")
    Observable<BaseResponseSingleData<CourseShareVo>> getCourseShare(@Query("shareId") long courseId
            , @Query("shareType") int shareType);

    /**
     * 创建课程
     *
     * @param lessonVo 创建课程参数
     * @return CreateCourseResultVo
     */
    @POST("content/v1.1/course/create_course")
    Observable<BaseResponseSingleData<CreateCourseResultVo>> createCourse(@Body BaseCourseVo lessonVo);

    /**
     * 批量保存卡片
     *
     * @return CreateCardResultVo
     */
    @POST("content/v1.1/weike/batch_save_card")
    Observable<BaseResponseSingleData<CreateCardResultVo>> batchSaveCard(@Body CreateCardRequestVo oCSItemListVo);

    /**
     * 删除卡片
     *
     * @return CommonResultVo
     */
    @POST("content/v1.1/weike/delete_card")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> deleteCard(@Body Map<String, Object> param);


    /**
     * 查询课时列表
     *
     * @param courseId 课程ID
     */
    @POST("content/v1.1/course/{courseId}/query_lesson_list")
    Observable<BaseResponseItemListData<LessonInfoVo>> queryLessonList(@Path(COURSE_ID) long courseId, @Body HashMap<String, Object> params);

    /**
     * 增加播放次数
     */
    @POST("content/v1.1/course/play_count")
    Observable<BaseResponseSingleData<CourseIncreasePlayCountVo>> increasePlayCount(@Body Map<String, Object> params);

    /**
     * 删除课程
     *
     * @param courseId 课程ID
     */
    @POST("content/v1.1/course/{courseId}/delete_course")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> deleteCourse(@Path(COURSE_ID) long courseId);

    /**
     * 课时排序
     */
    @POST("content/v1.1/course/sort_lesson")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> sortLessons(@Body LessonUnitListVo units);

    /**
     * 单课学习报告
     *
     * @return CommonResultVo
     */
    @POST("content/v1.1/course/finish_lesson")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> reportFinishLesson(@Body ReportCompleteLessonVo param);

    /**
     * 课程点击量统计
     *
     * @return CommonResultVo
     */
    @POST("content/v1.1/course/uv_statistics")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> reportUvStatistics(@Body Map<String, Object> params);

    /**
     * 目标提交
     *
     * @return CommonResultVo
     */
    @POST("content/v1.1/course/submit_target")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> submitTarget(@Body ReportTargetVo param);

    /**
     * 进入课程
     *
     * @return CourseEntryVo
     */

    @POST("content/v1.1/course/do_entry")
    Observable<BaseResponseSingleData<CourseEntryVo>> doEntry(@Body Map<String, Object> param);

    /**
     * 获取支付开关
     *
     * @return CoursePaySwitchVo
     */
    @POST("trade/v1.1/config/switch")
    Observable<BaseResponseSingleData<CoursePaySwitchVo>> getPaySwitch(@Body Map<String, Object> param);

    /**
     * 网关支付
     *
     * @return CoursePayVo
     */
    @POST("trade/v1.1/pay/gateway_pay")
    Observable<BaseResponseSingleData<CoursePayVo>> gatewayPay(@Body Map<String, Object> param);

    /**
     * 修改课程
     *
     * @param courseVo 课程信息
     * @return CommonResultVo
     */
    @POST("content/v1.1/course/{courseId}/update_course")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> updateCourse(@Path(COURSE_ID) long courseId
            , @Body BaseCourseVo courseVo);

    /**
     * 获取课时列表
     *
     * @param courseId 课程ID
     */
    @GET("content/v1.1/course/{courseId}/lesson_list")
    Observable<BaseResponseItemListData<LessonVo>> getLessonList(@Path(COURSE_ID) long courseId);

    /**
     * 获取课程结构
     *
     * @param courseId 课程ID
     */
    @GET("content/v1.1/course/{courseId}/course_structs")
    Observable<BaseResponseSingleData<LessonUnitListVo>> getCourseStructs(@Path(COURSE_ID) long courseId
            , @Query("orderType") int orderType);

    /**
     * 批量查询课时接口
     */
    @POST("content/v1.1/course/{courseId}/batch_query_lesson")
    Observable<BaseResponseItemListData<LessonSimpleVo>> batchQueryLessons(@Path(COURSE_ID) long courseId
            , @Body LessonUnitListVo lessonUnitList);

    /**
     * 批量用户签到
     */
    @POST("content/v1.1/ocs/batch_user_sign")
    Observable<BaseResponseItemListData<OCSUserSignVo>> batchUserSign(@Body OCSItemListVo OCSItemListVo);

    /**
     * 更新课时接口
     *
     * @param courseVo 课时信息
     * @return CommonResultVo
     */
    @POST("content/v1.1/course/update_lesson")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> updateLesson(@Body BaseLessonVo courseVo);

    /**
     * 推荐课群接口
     *
     * @return CommonResultVo
     */
    @POST("content/v1.1/course/{courseId}/recommend_group")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> recommendGroup(@Path(COURSE_ID) long courseId
            , @Body Map<String, Object> params);

    /**
     * 删除课时接口
     *
     * @return CommonResultVo
     */
    @POST("content/v1.1/course/delete_lesson")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> deleteLesson(@Body Map<String, Object> param);

    /**
     * 课程示例接口
     *
     * @return ExampleListVo
     */
    @GET("content/v1.1/course/query_example")
    Observable<BaseResponseSingleData<ExampleListVo>> queryExamples(@Query(START) int start, @Query(LIMIT) int limit);

    /**
     * 查询卡片列表
     *
     * @param lessonId 课时ID
     */

    @GET("content/v1.1/weike/query_card_list")
    Observable<BaseResponseSingleData<CardListVo>> queryCardList(@Query(LESSON_ID) long lessonId);


    /**
     * 创建课时
     *
     * @return CreateLessonResultVo
     */
    @POST("content/v1.1/course/{courseId}/create_lesson")
    Observable<BaseResponseSingleData<CreateLessonResultVo>> createLesson(@Path(COURSE_ID) long courseId
            , @Body BaseLessonVo lessonVo);

    /**
     * 获取用户的群列表
     */
    @GET("im/v1.1/{userId}/groups")
    Observable<BaseResponseSingleData<GroupListVo>> getUserGroups(@Path(USER_ID) int userId
            , @Query(PAGE_NO) int pageNo, @Query(LIMIT) int limit);

    /**
     * 获取群信息
     */
    @GET("im/v1.1/group/{groupId}/info")
    Observable<BaseResponseSingleData<GroupBaseInfoVo>> getGroupInfo(@Path(GROUP_ID) int groupId);

    /**
     * 获取单节课详情
     */
    @GET("content/v1.1/course/get_lesson_info")
    Observable<BaseResponseSingleData<LessonDetailVo>> getLessonInfo(@Query(LESSON_ID) long lessonId
            , @Query(WITH_COURSE) int withCourse);

    /**
     * 获取课程完成的课时个数
     *
     * @param courseId 课程ID
     */
    @GET("content/v1.1/course/{courseId}/finish_lesson_count")
    Observable<BaseResponseSingleData<FinishLessonCountVo>> getFinishLessonCount(@Path(COURSE_ID) long courseId);

    /**
     * 获取课程基本信息
     */
    @GET("content/v1.1/course/{courseId}/basic_course_info")
    Observable<BaseResponseSingleData<CourseDetailVo>> getBasicCourseInfo(@Path(COURSE_ID) long courseId);

    /**
     * 获取下一个课时
     */
    @GET("content/v1.1/course/{courseId}/next_lesson")
    Observable<BaseResponseSingleData<LessonSimpleVo>> getNextLesson(@Path(COURSE_ID) long courseId);

}
