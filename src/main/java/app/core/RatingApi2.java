/*
 * Declares the rating service's HTTP calls for Retrofit. They load an object's rating summary;
 * create, reply to, stick, unstick and complain about ratings; and read tags, a user's or the
 * current user's rating, and a paged rating list. Each call returns an RxJava Observable, which
 * Retrofit leaves idle until it is subscribed. Every call wraps its payload in a single, list or
 * item-list response type. Path segments carry the object id, and for one call a user id;
 * everything else goes as query parameters or a body object.
 */
package app.core;

import com.quavivik.ralnotor.evaluate.model.CCRatingCreateVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingReplyVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingResultVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingTagVo;
import com.quavivik.ralnotor.evaluate.model.CCUserRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.body.CCRatingComplainBodyVo;
import com.quavivik.ralnotor.evaluate.model.body.CCRatingCreateBodyVo;
import com.quavivik.ralnotor.evaluate.model.body.CCRatingReplyBodyVo;
import com.quavivik.ralnotor.evaluate.model.body.CCRatingStickBodyVo;
import com.quavivik.ralnotor.http.model.BaseResponseItemListData;
import com.quavivik.ralnotor.http.model.BaseResponseListData;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every POST call, plus loadRatingInfo, carries a fixed businessType request header built from
 * PARAM_BUSINESS_TYPE and the constant 3. The other GET calls send businessType only as a query
 * parameter. loadRatingInfo sends both, and its header stays 3 whatever query value is passed.
 */
public interface RatingApi2 {

    String PARAM_BUSINESS_TYPE = "businessType";
    /**
     * Used only as loadRatingInfo's query name; the path-based calls spell objectId as a literal.
     */
    String PARAM_OBJECT_ID = "objectId";
    /**
     * Used only by loadRatingInfo.
     */
    String PARAM_CREATED_USER_ID = "createdUserId";

    /**
     * 获取评价信息
     *
     * @return 评论的基本信息
     */
    @GET("rating/v1.1/object/load")
    @Headers(PARAM_BUSINESS_TYPE + ": " + 3)
    Observable<BaseResponseSingleData<CCRatingInfoVo>> loadRatingInfo(@Query(PARAM_BUSINESS_TYPE) int businessType,
                                                              @Query(PARAM_CREATED_USER_ID) int createdUserId,
                                                              @Query(PARAM_OBJECT_ID) long objectId,
                                                              @Query("sourceUrl") String sourceUrl,
                                                              @Query("title") String title);

    /**
     * 创建评论
     */
    @Headers(PARAM_BUSINESS_TYPE + ": " + 3)
    @POST("rating/v1.1/object/{objectId}")
    Observable<BaseResponseSingleData<CCRatingCreateVo>> createRating(@Path("objectId") long objectId, @Body CCRatingCreateBodyVo body);

    /**
     * 回复评论
     */
    @Headers(PARAM_BUSINESS_TYPE + ": " + 3)
    @POST("rating/v1.1/object/{objectId}/rating-reply")
    Observable<BaseResponseSingleData<CCRatingReplyVo>> replyRating(@Path("objectId") long objectId, @Body CCRatingReplyBodyVo body);

    /**
     * 置顶评论
     */
    @Headers(PARAM_BUSINESS_TYPE + ": " + 3)
    @POST("rating/v1.1/object/{objectId}/rating-stick")
    Observable<BaseResponseSingleData<CCRatingResultVo>> stickRating(@Path("objectId") long objectId, @Body CCRatingStickBodyVo body);

    /**
     * 获取指定用户的评论信息
     */
    @GET("rating/v1.1/user/{userId}/rating-info/{objectId}")
    Observable<BaseResponseSingleData<CCUserRatingInfoVo>> getUserRatingInfo(
            @Path("userId") String userId,
            @Path("objectId") long objectId,
            @Query("businessType") int businessType);

    /**
     * 获取评论标签
     */
    @GET("rating/v1.1/tags")
    Observable<BaseResponseListData<CCRatingTagVo>> getRatingTags(
            @Query("businessType") int businessType);

    /**
     * 获取我的评论
     */
    @GET("rating/v1.1/me/rating-info/{objectId}")
    Observable<BaseResponseSingleData<CCUserRatingInfoVo>> getMyRatingInfo(
            @Path("objectId") long objectId,
            @Query("businessType") int businessType
    );

    /**
     * 获取评论列表
     */
    @GET("rating/v1.1/object/{objectId}/rating-list")
    Observable<BaseResponseItemListData<CCRatingItemInfoVo>> getRatingList(
            @Path("objectId") long objectId,
            @Query("businessType") int businessType,
            @Query("desc") boolean desc,
            @Query("includeContent") boolean includeContent,
            @Query("orderBy") int orderBy,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("stick") boolean stick
    );

    /**
     * 投诉评论
     */
    @Headers(PARAM_BUSINESS_TYPE + ": " + 3)
    @POST("rating/v1.1/object/{objectId}/rating-complain")
    Observable<BaseResponseSingleData<CCRatingResultVo>> complainRating(
            @Path("objectId") long objectId,
            @Body CCRatingComplainBodyVo ccRatingComplainBodyVo
    );

    /**
     * 取消置顶评论
     */
    @Headers(PARAM_BUSINESS_TYPE + ": " + 3)
    @POST("rating/v1.1/object/{objectId}/rating-unstick")
    Observable<BaseResponseSingleData<CCRatingResultVo>> unstickRating(
            @Path("objectId") long objectId,
            @Body CCRatingStickBodyVo body
    );
}
