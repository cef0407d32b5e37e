/*
 * Handles search_moreResults by passing the payload's keyword and type to the MessageSender
 * service, then replies with status 0 and "success".
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.SearchMoreVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class SearchMoreProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String eventName, JSCallback callback) {
        if (data instanceof SearchMoreVo) {
            openSearchMore(context, (SearchMoreVo) data);
            // The success reply is sent even when openSearchMore returned early because no
            // MessageSender was registered.
            JSEvent.callJSMethod(callback, eventName, JSONUtil.getInstance().addStatus(0) //
                    .addMessage("success") //
                    .build());
        }
    }

    private void openSearchMore(Context context, SearchMoreVo searchMoreVo) {
        // The sender is looked up from ServiceRegistry on each call. When none is registered,
        // nothing is sent.
        MessageSender messageSender = ServiceRegistry.getInstance().get(MessageSender.class);
        if (searchMoreVo == null || messageSender == null) {
            return;
        }
        messageSender.sendMessage(context, searchMoreVo.getKeyword(), searchMoreVo.getType());
    }
}
