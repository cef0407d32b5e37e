/*
 * Answers a JavaScript bridge request carrying an EnterPromoteManageVo by starting the promoter
 * management screen with a plain intent. It then reports status 0 with message "success" through
 * the callback, under the same method name.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.browser.vo.EnterPromoteManageVo;
import com.quavivik.ralnotor.distribution.ui.PromoterManageActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * 推广员管理入口
 *
 */
public class PromoterManageProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String method, JSCallback callback) {
        // Other payload types open no screen and get no reply.
        if (data instanceof EnterPromoteManageVo) {
            startActivity(context);
            JSEvent.callJSMethod(callback, method, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
        }
    }

    private void startActivity(Context context) {
        // No transition animation or request code is used here, unlike the goods-management entry.
        Intent intent = new Intent(context, PromoterManageActivity.class);
        context.startActivity(intent);
    }

}
