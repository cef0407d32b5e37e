/*
 * Handles enter_course_order. It opens the order web page, reports a click_me_orders event with no
 * extra data, and replies with status 0 and "success". It does not check the payload type, so it
 * acts on any payload, including null.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class EnterCourseOrderProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String eventName, JSCallback callback) {
        PageNavigator.openOrderWeb(context);
        BIReportHelper.reportEvent(context, "click_me_orders", null);
        JSEvent.callJSMethod(callback, eventName, JSONUtil.getInstance().addStatus(0) //
                .addMessage("success") //
                .build());
    }
}
