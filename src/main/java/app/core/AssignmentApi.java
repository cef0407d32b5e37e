/*
 * Declares the Retrofit endpoints for assignments, grouped as list and count reads, a submission
 * leader board, roll-call start, undo and status, draft publish and search, ignore, delete and
 * authorization actions, a hot-spot read and a mini program lookup. The string constants are
 * header, path and query names that the annotations splice in, so editing a value changes the name
 * sent on the wire. Each method returns an RxJava Observable of a response wrapper, and each POST
 * sends a HashMap as its body.
 */
package app.core;

import io.reactivex.Observable;

import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentActionResultVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentCallInfoVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentCountVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentDraftSearchV0;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentHotSpotVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentItemVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentWithGroupItemVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.MiniProgramVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.StuAssignmentItemVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO;
import com.quavivik.ralnotor.http.model.BaseItems;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation of this interface at runtime, and with the RxJava adapter no
 * request is made until the returned Observable is subscribed.
 */
public interface AssignmentApi {

    /**
     * Sent as a header by every method except searchDrafts and getMiniProgramInfo, which carry no
     * headers at all.
     */
    String businessTypeKey = "businessType";

    /**
     * Same text as the literal query name that getAssignmentCallInfo uses for its int user id.
     */
    String userIdKey = "userId";

    /**
     * Path placeholder only for publishThreadDraft; the other calls scoped to one task use
     * taskIdKey instead.
     */
    String threadIdKey = "threadId";

    /**
     * Path placeholder for the leader-board, roll-call, ignore and delete calls; getLeaderBoard
     * binds it to a parameter named threadId, so that call sends whatever id the caller passes
     * under that name.
     */
    String taskIdKey = "taskId";

    /**
     * Int filter sent by getLeaderBoard along with its ordering and paging values.
     */
    String evaluateFilterKey = "evaluateFilter";

    /**
     * Sent as a query by getTaskCount, listMyTasks and listMyPosts (an int in the last, a long in
     * the others), but as a header by publishThreadDraft, so the same name travels two different
     * ways.
     */
    String businessIdKey = "businessId";

    /**
     * limit caps the page size in the list, leader-board and search calls, while start is an
     * offset that only getLeaderBoard and searchDrafts send.
     */
    String limitKey = "limit";
    String startKey = "start";
    /**
     * Free-text search term, used only by searchDrafts.
     */
    String keywordKey = "keyword";

    /**
     * Int status filter, sent only by listMyTasks.
     */
    String statusKey = "status";
    String objectIdKey = "objectId";
    /**
     * sourceIdKey and sourceTypeKey travel only as headers of publishThreadDraft, next to the
     * businessIdKey header.
     */
    String sourceIdKey = "sourceId";
    /**
     * Cursor for the four me/ list calls, which page by timeline rather than by a start offset.
     */
    String timelineKey = "timeline";

    String sourceTypeKey = "sourceType";

    /**
     * Query sent only by listMyBusinessPosts, next to its page limit.
     */
    String limitTaskCountKey = "limitTaskCount";

    /**
     * Query name bound to a String parameter called appand in listMyBusinessPosts and listMyPosts;
     * getHotSpot writes it into its path instead.
     */
    String sourceKey = "source";

    /**
     * getLeaderBoard sends this as an int, not a boolean.
     */
    String needTotalCountKey = "needTotalCount";
    /**
     * getHotSpot joins sourceKey and this key's text into its path, which then ends in
     * hot-spot?source=appand, so that call takes no source argument.
     */
    String appandKey = "appand";

    /**
     * orderBy is an int and desc a boolean; together with start and limit they shape only
     * getLeaderBoard results.
     */
    String orderByKey = "orderBy";
    String descKey = "desc";

    /**
     * 获取作业数量
     */
    @GET(value = " /zone/v1/thread/task/count")
    Observable<BaseResponseSingleData<AssignmentCountVO>> getTaskCount(@Header(value = businessTypeKey) int businessType, @Query(value = businessIdKey) long businessId);

    /**
     * 布置方按业务获取发布的作业列表
     */
    @GET(value = "zone/v1/me/task/post/business/list")
    Observable<BaseResponseSingleData<BaseItems<AssignmentWithGroupItemVo>>> listMyBusinessPosts(@Header(value = businessTypeKey) int businessType, @Query(value = limitKey) int limit, @Query(value = limitTaskCountKey) int limitTaskCount, @Query(value = sourceKey) String appand, @Query(value = timelineKey) long timeline);

    /**
     * 业务作业列表
     */
    @GET(value = "zone/v1/me/task/business/list")
    Observable<BaseResponseSingleData<BaseItems<StuGroupAssignmentItemVO>>> listBusinessTasks(@Header(value = businessTypeKey) int businessType, @Query(value = limitKey) int limit, @Query(value = timelineKey) long timeline);

    /**
     * 获取作业列表
     */
    @GET(value = "zone/v1.1/me/task/list")
    Observable<BaseResponseSingleData<BaseItems<StuAssignmentItemVO>>> listMyTasks(@Header(value = businessTypeKey)  int businessType, @Query(value = businessIdKey)  long businessId, @Query(value = limitKey) int limit, @Query(value = statusKey)  int status, @Query(value = timelineKey) long timeline);

    /**
     * 获取提交排行榜
     */
    @GET(value = "zone/v1/thread/task/{" + taskIdKey + "}/leader-board")
    Observable<BaseResponseSingleData<ArticleShareVO.AssignmentListVO>> getLeaderBoard(@Header(value = businessTypeKey)  int businessType, @Path(value = taskIdKey)  long threadId, @Query(value = needTotalCountKey)  int needTotalCount, @Query(value = descKey)  boolean desc, @Query(value = evaluateFilterKey) int evaluateFilter, @Query(value = limitKey)  int limit, @Query(value = orderByKey)  int orderBy,  @Query(value = startKey)  int start);

    /**
     * 点名作业发起点名
     */
    @POST(value = "zone/v1/thread/task/{" + taskIdKey + "}/post-call")
    Observable<BaseResponseSingleData<AssignmentActionResultVo>> callTaskPost(@Header(value = businessTypeKey)  int businessType, @Path(value = taskIdKey)  long taskId, @Body HashMap<String,Object> bodyParams);

    /**
     * 取消点名作业
     */
    @POST(value = "zone/v1/thread/task/{" + taskIdKey + "}/post-undo")
    Observable<BaseResponseSingleData<BooleanResponseData>> undoTaskPost(@Header(value = businessTypeKey)  int businessType, @Path(value = taskIdKey)  long taskId, @Body HashMap<String,Object> bodyParams);

    /**
     * 获取作业点名信息
     */
    @GET(value = "zone/v1/thread/task/{" + taskIdKey +"}/post-call-info")
    Observable<BaseResponseSingleData<AssignmentCallInfoVo>> getAssignmentCallInfo(@Header(value = businessTypeKey)  int businessType, @Path(value = taskIdKey)  long taskId, @Query(value = "userId")  int userId);

    /**
     * 发布作业草稿
     */
    @POST(value = "zone/v1/business/thread/task/draft/{" + threadIdKey + "}/publish")
    Observable<BaseResponseSingleData<BooleanResponseData>> publishThreadDraft(@Header(value = businessTypeKey)  int businessType,
                                                              @Header(value = businessIdKey)  long businessId,
                                                              @Header(value = sourceIdKey)  long sourceId,
                                                              @Header(value = sourceTypeKey)  int sourceType,
                                                              @Path(value = threadIdKey)  long threadId, @Body HashMap<String,Object> bodyParams);


    /**
     * 忽略作业
     */
    @POST(value = "zone/v1/me/task/{" + taskIdKey + "}/ignore")
    Observable<BaseResponseSingleData<AssignmentActionResultVo>> ignoreTask(@Header(value = businessTypeKey)  int businessType,
                                                                              @Path(value = taskIdKey)  long taskId, @Body HashMap<String,Object> bodyParams);

    /**
     * 发布者获取个人发布的作业列表
     */
    @GET(value = "zone/v1/me/task/post/list")
    Observable<BaseResponseSingleData<BaseItems<AssignmentItemVo>>> listMyPosts(@Query(value = businessIdKey) int businessId, @Header(value = businessTypeKey) int businessType, @Query(value = limitKey) int limit, @Query(value = sourceKey) String appand, @Query(value = timelineKey) long timeline);

    /**
     * 发布者删除作业
     */
    @POST(value = "zone/v1/me/post/{" + taskIdKey + "}/delete")
    Observable<BaseResponseSingleData<AssignmentActionResultVo>> deleteMyPost(@Header(value = businessTypeKey)  int businessType,
                                                                              @Path(value = taskIdKey)  long taskId, @Body HashMap<String,Object> bodyParams);

    /**
     * 参与者删除作业
     */
    @POST(value = "zone/v1/me/task/{" + taskIdKey + "}/delete")
    Observable<BaseResponseSingleData<AssignmentActionResultVo>> deleteMyTask(@Header(value = businessTypeKey)  int businessType,
                                                                 @Path(value = taskIdKey)  long taskId, @Body HashMap<String,Object> bodyParams);

    /**
     * 功能授权
     */
    @POST(value = "zone/v1/by/auth/feauth")
    Observable<BaseResponseSingleData<HashMap>> authorizeFeature(@Header(value = businessTypeKey)  int businessType, @Body HashMap<String,Object> bodyParams);

    /**
     * 获取热点信息
     */
    @GET(value = "zone/v1/me/task/hot-spot?" + sourceKey + "=" + appandKey)
    Observable<BaseResponseSingleData<AssignmentHotSpotVo>> getHotSpot(@Header(value = businessTypeKey)  int businessType);

    /**
     * 搜索草稿箱作业
     */
    @GET(value = "zone/v1/business/thread/search-draft")
    Observable<BaseResponseSingleData<BaseItems<AssignmentDraftSearchV0>>> searchDrafts(@Query(value = keywordKey) String keyword, @Query(value = limitKey) int limit, @Query(value = startKey) int start);

    /**
     * 小程序信息
     */
    @GET(value = "book/v1.1/book/{groupId}/get_book_info")
    Observable<BaseResponseSingleData<MiniProgramVo>> getMiniProgramInfo(@Path(value = "groupId") int groupId);

}
