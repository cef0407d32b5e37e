package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.vo.OpenUrlWithNewWindowVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * The page's "open_url_with_new_window": the link opens in a new in-app browser window, where
 * "openUrl" (OpenUrlProcessor) routes it through SchemeRouter2.
 */
public class OpenUrlWindowProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsModel, String callbackMethodName, JSCallback jsCallback) {
        if (jsModel instanceof OpenUrlWithNewWindowVo) {
            CCBrowserSDK.getInstance().startWebActivity(context, "", ((OpenUrlWithNewWindowVo) jsModel).getUrl());
            JSEvent.callJSMethod(jsCallback, callbackMethodName, JSONUtil.getInstance()
                    .addStatus(0).addMessage("success").build());
        }
    }
}
