/*
 * Answers a JavaScript request for the current search request id by reading it from SearchState
 * and returning it under the SrequestId field with status 0.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.SearchRequestIdVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class SearchRequestIdProcessor implements BaseDataProcessor
{

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callBack)
    {
        if (data instanceof SearchRequestIdVo)
        {
            // The state's request-id type has the same simple name as the incoming value object
            // but lives in another package, hence the fully qualified name.
            com.quavivik.ralnotor.search.SearchRequestIdVo requestIdVo = SearchState.getInstance().getRequestIdVo();
            // When no request id is stored, no reply is sent and the callback is never answered.
            if (requestIdVo != null)
            {
                JSEvent.callJSMethod(callBack, callbackId, JSONUtil.getInstance().addStatus(0)
                        .addExtraData("SrequestId", requestIdVo.getSearchRequestId()).build());
            }
        }
    }
}
