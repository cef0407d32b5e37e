/*
 * Handles a JavaScript bridge request. When the payload is an EnterPromoteManageVo, it opens the
 * promoted-goods management screen with a slide-in-from-right transition. It then replies through
 * the callback, under the same method name, with status 0 and message "success".
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterPromoteManageVo;
import com.quavivik.ralnotor.distribution.ui.PromoteGoodsManageActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * 推广商品管理入口
 *
 */
public class PromoteGoodsManageProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String method, JSCallback callback) {
        // Any other payload type is ignored, and no reply is sent through the callback.
        if (data instanceof EnterPromoteManageVo) {
            openGoodsManage(context);
            JSEvent.callJSMethod(callback, method, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
        }
    }

    /**
     * 打开管理商品
     */
    private void openGoodsManage(Context context) {
        PromoteGoodsManageActivity.Companion.start(context);
        // The cast requires the caller's context to be an Activity; the transition is applied
        // right after the screen is started.
        ActivityTransitions.enterFromRightAnim((Activity) context);
    }

}
