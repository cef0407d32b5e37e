/*
 * Answers a page's JS action carrying EnterFavoriteVo data by calling the registered
 * PersonNavigator's openPair with 1 and the user id, then replying status 0 "success" to the JS
 * callback.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterFavoriteVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class EnterFavoritesProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackID, JSCallback callback) {
        if (data instanceof EnterFavoriteVo) {
            EnterFavoriteVo favoriteVo = (EnterFavoriteVo) data;
            PersonNavigator navigator = ServiceRegistry.getInstance().get(PersonNavigator.class);
            if (navigator != null) {
                navigator.openPair(context, 1, favoriteVo.getUserId());
            }
            // The reply goes out even without a navigator; other data types get no reply.
            JSEvent.callJSMethod(callback, callbackID, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
        }
    }
}
