package app.core;

import io.reactivex.Observable;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.ralnotor.wxapi.service.remote.WXBindModel;

import java.util.Map;

public interface WechatApi {
    String USER_ID = "userId";

    /**
     * userId fills the {userId} path segment, and the response wraps a single WXBindModel.
     */
    @HttpGet("sns/v1.1/user/{userId}/check_bind_wechat")
    public Observable<BaseResponseSingleData<WXBindModel>> checkBindWechat(@PathParam(USER_ID) long userId);
    /**
     * The params map is sent as the request body.
     */
    @HttpPost("wechat/v1.1/send/subscribe-message")
    Observable<BaseResponseSingleData<BooleanResponseData>> sendSubscribeMessage(@BodyParam Map<String, Object> params);
}
