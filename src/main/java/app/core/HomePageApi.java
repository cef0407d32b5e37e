package app.core;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.personal.vo.AddCancelFollowVO;
import com.quavivik.ralnotor.personal.vo.HomePageItemVO;
import com.quavivik.ralnotor.personal.vo.UserInfoVO;
import com.quavivik.ralnotor.personal.vo.VideoDeletedVO;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * A user's home page: the card, the message timeline (paged by lastTimeline and pageSize), deleting
 * one's own video message, and following or unfollowing the user (body key toUserId).
 */
public interface HomePageApi {

    @GET("sns/v1/card/{userId}")
    Observable<BaseResponseSingleData<UserInfoVO>> getPersonCard(@Path("userId") long userId);

    @GET("sns/v1/msg/{userId}/list")
    Observable<BaseResponseSingleData<HomePageItemVO>> getMessageList(@Path("userId") long userId, @QueryMap Map<String, Object> params);

    @POST("content/v1/video/delete")
    Observable<BaseResponseSingleData<VideoDeletedVO>> deleteVideo(@Body Map<String, Object> params);

    @POST("sns/v1/follow/set")
    Observable<BaseResponseSingleData<AddCancelFollowVO>> addFollow(@Body Map<String, Object> params);

    @POST("sns/v1/follow/cancel")
    Observable<BaseResponseSingleData<AddCancelFollowVO>> cancelFollow(@Body Map<String, Object> params);
}
