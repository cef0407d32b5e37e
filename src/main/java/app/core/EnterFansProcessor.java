/*
 * Answers a page's JS action carrying EnterFansVo data by calling the registered PersonNavigator's
 * openPair with 2 and the user id, then replying status 0 "success".
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterFansVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class EnterFansProcessor implements BaseDataProcessor {
	@Override
	public <D extends BaseJSModelData> void process(Context context, D data, String callbackID, JSCallback callback) {
		if (data instanceof EnterFansVo) {
			EnterFansVo fansVo = (EnterFansVo) data;
			PersonNavigator navigator = ServiceRegistry.getInstance().get(PersonNavigator.class);
			if (navigator != null) {
				navigator.openPair(context, 2, fansVo.getUserId());
			}
			// Sent even when no PersonNavigator is registered; data of another type gets no reply
			// at all.
			JSEvent.callJSMethod(callback, callbackID, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
		}
	}
}
