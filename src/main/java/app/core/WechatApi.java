/*
 * Retrofit service declaring two endpoints as RxJava Observables: a GET that checks WeChat binding
 * for a user id placed in the URL path, and a POST that sends a parameter map as the request body.
 */
package app.core;

import io.reactivex.Observable;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.ralnotor.wxapi.service.remote.WXBindModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WechatApi {
    /**
     * Must match the {userId} placeholder in the GET path for Retrofit to substitute the id.
     */
    String USER_ID = "userId";

    @GET("sns/v1.1/user/{userId}/check_bind_wechat")
    public Observable<BaseResponseSingleData<WXBindModel>> checkBindWechat(@Path(USER_ID) long userId);
    @POST("wechat/v1.1/send/subscribe-message")
    Observable<BaseResponseSingleData<BooleanResponseData>> sendSubscribeMessage(@Body Map<String, Object> params);
}
