/*
 * Retrofit service interface for the gift endpoints under content/v1/gift. loadGift issues a GET
 * request that carries six query parameters. remindGift and receiveGift POST a map that the caller
 * builds, which the Retrofit instance's converter turns into the request body. Each call returns
 * an RxJava Observable wrapping a single-data response, and the request is made only when that
 * Observable is subscribed.
 */
package app.core;

import io.reactivex.Observable;

import com.quavivik.ralnotor.comment.remote.model.vo.BooleanVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 内容中心礼品的API
 */

public interface ContentGiftApi {
    /**
     * These are the query parameter names for loadGift. They are interface constants so that they
     * are compile-time constants, which annotation values must be.
     */
    String KEY_ANONYMOUS_POP_THEME_ID = "anonymousPopThemeUniqueId";
    String KEY_ANONYMOUS_USER_ID = "anonymousUserId";
    String KEY_LAST_POP_THEME_ID = "lastPopThemeUniqueId";
    String KEY_LAST_POP_TIME = "lastPopTime";
    /**
     * tagIds travels as one String, so a caller with several tags must join them into it before
     * calling loadGift.
     */
    String KEY_TAG_IDS = "tagIds";
    String KEY_THEME_UNIQUE_ID = "themeUniqueId";

    /**
     * 加载礼品信息
     */
    @GET("content/v1/gift/load")
    Observable<BaseResponseSingleData<ContentGiftVO>> loadGift(@Query(KEY_ANONYMOUS_POP_THEME_ID) String anonymousPopThemeUniqueId,
                                                    @Query(KEY_ANONYMOUS_USER_ID) long anonymousUserId,
                                                    @Query(KEY_LAST_POP_THEME_ID) String lastPopThemeUniqueId,
                                                    @Query(KEY_LAST_POP_TIME) long lastPopTime,
                                                    @Query(KEY_TAG_IDS) String tagIds,
                                                    @Query(KEY_THEME_UNIQUE_ID) String themeUniqueId);

    /**
     * 礼品提醒
     */
    @POST("content/v1/gift/remind")
    Observable<BaseResponseSingleData<BooleanVO>> remindGift(@Body Map<String, Object> map);

    /**
     * 领取礼品
     */
    @POST("content/v1/gift/receive")
    Observable<BaseResponseSingleData<HashMap<String, Integer>>> receiveGift(@Body Map<String, Object> data);
}
