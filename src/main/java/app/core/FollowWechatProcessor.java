/*
 * Handles follow_wechat. It opens the WeChat binding route through the WxBindRouter service and
 * replies to the page at once. Later, if the route reports success, it fires follow_wechat_success
 * to the page.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * 关注公众号
 */
public class FollowWechatProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(final Context context, D data, String eventName, final JSCallback callback) {

        WxBindRouter wxApi = ServiceRegistry.getInstance().get(WxBindRouter.class);
        // If no WxBindRouter is registered, nothing happens and the callback gets no reply.
        if (wxApi != null) {
            // The toggle callback is set before the route opens so that the result reaches this
            // page; only a successful result fires the event.
            wxApi.setToggleCallback(new ToggleCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        JSEvent.callJSFireEvent(callback, "follow_wechat_success", "");
                    }
                }
            });

            // The context must be an Activity here, or the cast throws ClassCastException.
            wxApi.openWxRoute((Activity) context, JSWebViewActivity.class, "", WxRouterConstants.Companion.getWX_FROM_BUSINESS(), WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());

            // This immediate reply only confirms that the route was opened; whether the follow
            // succeeded arrives later through the fired event.
            String returnData = JSONUtil.getInstance().addStatus(0).addMessage("success").build();
            JSEvent.callJSMethod(callback, eventName, returnData);
        }
    }

}
