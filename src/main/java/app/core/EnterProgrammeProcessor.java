/*
 * Handles a bridge call carrying EnterProgrammeVo: if an AnalyticsTracker is registered, it
 * records a duration event for the programme id. In either case it replies status 0 and "success"
 * to the JavaScript callback; other data types get no reply.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterProgrammeVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class EnterProgrammeProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        if (data instanceof EnterProgrammeVo) {
            EnterProgrammeVo enterProgrammeVo = (EnterProgrammeVo) data;
            AnalyticsTracker webAnalyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
            if (webAnalyticsTracker != null) {
                webAnalyticsTracker.onDuration(context, enterProgrammeVo.getProgrammeId());
            }

            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
        }
    }
}
