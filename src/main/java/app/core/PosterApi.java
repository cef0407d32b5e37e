package app.core;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.poster.vo.PosterDetailInfo;
import com.quavivik.ralnotor.module.poster.vo.PosterResultInfo;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A group's poster: its detail (template, bound values and image), and creating or editing it
 * from the invitation card's template, bound values and title.
 */
public interface PosterApi {

    @GET("sns/v1.1/poster/detail")
    Observable<BaseResponseSingleData<PosterDetailInfo>> getPosterDetail(@Query("groupId") long groupId);

    @FormUrlEncoded
    @POST("sns/v1.1/poster/create")
    Observable<BaseResponseSingleData<PosterResultInfo>> createPoster(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("sns/v1.1/poster/edit")
    Observable<BaseResponseSingleData<PosterResultInfo>> editPoster(@FieldMap Map<String, String> params);
}
