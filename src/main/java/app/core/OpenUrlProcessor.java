/*
 * Opens a URL requested by the page by handing it to SchemeRouter2.dispatchLink with the flags
 * true and false, then replies success. Models of other types get no reply.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.OpenUrlWithNewWindowVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class OpenUrlProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsModel, String callbackMethodName, JSCallback jsCallback) {
        if(jsModel instanceof OpenUrlWithNewWindowVo) {
            OpenUrlWithNewWindowVo data = (OpenUrlWithNewWindowVo) jsModel;
            SchemeRouter2.getInstance().dispatchLink(context, data.getUrl(),
                    true, false);
            // Success is reported without checking any outcome of the dispatch.
            JSEvent.callJSMethod(jsCallback, callbackMethodName, JSONUtil.getInstance()
                    .addStatus(0).addMessage("success").build());
        }
    }
}
