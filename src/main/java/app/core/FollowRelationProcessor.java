/*
 * Passes a follow-state change from the web page to the app. The user id and relationship from
 * FollowVo are wrapped in a UserFollowRelationNotify and handed to the wallet repository's
 * notifyProfileRelation, then the page gets a success reply. Other model types get no reply.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.FollowVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class FollowRelationProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsModel, String callbackMethodName, JSCallback jsCallback) {
        if(jsModel instanceof FollowVo) {
            FollowVo data = (FollowVo) jsModel;
            UserFollowRelationNotify notify = new UserFollowRelationNotify();
            notify.setUserId(data.getUserId());
            notify.setRelationState(data.getRelationship());
            ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(notify);
            // The reply is sent only after the notify call returns.
            JSEvent.callJSMethod(jsCallback, callbackMethodName, JSONUtil.getInstance()
                    .addStatus(0).addMessage("success").build());
        }
    }
}
