/*
 * Handles a JS bridge request whose payload is an EnterWeiKeVo. It looks up the registered
 * PageNavigator, closes the page for the payload's course id, and then reports status 0 with
 * "success" to the named JS callback.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterWeiKeVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class EnterWeikeDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackName,
            JSCallback jsCallback) {
        if (data instanceof EnterWeiKeVo) {
            EnterWeiKeVo enterWeiKeVo = (EnterWeiKeVo) data;
            PageNavigator pageNavigator = ServiceRegistry.getInstance().get(PageNavigator.class);
            if (pageNavigator != null) {
                long courseId = enterWeiKeVo.getCourseId();
                // fall back to the misspelled field when courseId is not set
                if (courseId == -1L) {
                    courseId = enterWeiKeVo.getCousreId();
                }
                // The course id is -1 only when neither field was set, and it is still passed on
                // as it is.
                pageNavigator.closePage(context, courseId);
            }
            // Success is reported even when no PageNavigator is registered and nothing was closed.
            // A payload of any other type gets no callback at all.
            String callRet = JSONUtil.getInstance()
                    .addStatus(0)
                    .addMessage("success")
                    .build();
            JSEvent.callJSMethod(jsCallback, callbackName, callRet);
        }
    }
}
