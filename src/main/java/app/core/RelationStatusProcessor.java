/*
 * Handles relation_status_changed by passing a follow-state change from the page on to the app. It
 * copies the user id and relation status into a UserFollowRelationNotify. It hands that object to
 * the wallet repository's notifyProfileRelation and then replies with status 0.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.RelationStatusChangeVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * 关注状态变更
 */
public class RelationStatusProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String eventName, JSCallback callback) {
        // A null payload or a payload of another type is dropped without a reply.
        if (data == null || !(data instanceof RelationStatusChangeVo)) {
            return;
        }

        RelationStatusChangeVo relationStatusChangeVo = (RelationStatusChangeVo) data;
        if (relationStatusChangeVo != null) {
            UserFollowRelationNotify userFollowRelationNotify = new UserFollowRelationNotify();
            userFollowRelationNotify.setUserId(relationStatusChangeVo.getUserId());
            userFollowRelationNotify.setRelationState(relationStatusChangeVo.getRelationStatus());
            // The repository is fetched from ServiceLocator on each call.
            ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(userFollowRelationNotify);

            // The reply carries only status 0, with no message.
            String returnData = JSONUtil.getInstance().addStatus(0).build();
            JSEvent.callJSMethod(callback, eventName, returnData);
        }
    }

}
