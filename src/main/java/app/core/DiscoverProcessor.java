/*
 * Handles the go_discovery event. For an EnterDiscoverVo payload it calls PageNavigator.openIndex
 * with 1 and replies to the JS callback with status 0 and "success". Any other payload is ignored
 * and gets no reply.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterDiscoverVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class DiscoverProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String eventName, JSCallback callback) {
        if (data instanceof EnterDiscoverVo) {
            PageNavigator.openIndex(context, 1);
            JSEvent.callJSMethod(callback, eventName, JSONUtil.getInstance().addStatus(0) //
                    .addMessage("success") //
                    .build());
        }
    }
}
