/*
 * Answers widget requests for environment and user by building JSON from PlayerBusiness's current
 * item. The environment always has scene type 2, with the lesson id as text and the business type
 * copied when an item exists; otherwise those keep their defaults. The user reply carries only id
 * and name.
 */
package app.core;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;

public class WidgetEnvironmentAdapter implements MainWidgetModule.OnMainWidgetAdapter {
    @Override
    public String getWidgetEnvironment(WidgetView view) {
        SceneRequest sceneRequest = new SceneRequest();
        sceneRequest.setSceneType(2);
        OCSItemEntity ocsItemEntity = PlayerBusiness.getInstance().getCurrentItem();
        if (ocsItemEntity != null) {
            sceneRequest.setBusinessId(ocsItemEntity.mLessonID + "");
            sceneRequest.setBusinessType(ocsItemEntity.mBusinessType);
        }
        return JsonUtils.toJson(sceneRequest);
    }

    @Override
    public void getUser(WidgetView view, BaseModule.OnWidgetCallback<String> callback) {
        UserInfo4 userInfo4 = new UserInfo4();
        OCSItemEntity ocsItemEntity = PlayerBusiness.getInstance().getCurrentItem();
        if (ocsItemEntity != null) {
            userInfo4.setUserId(ocsItemEntity.mUserID);
            userInfo4.setUserName(ocsItemEntity.mUserName);
        }
        // The callback runs synchronously, before getUser returns.
        callback.onResult(JsonUtils.toJson(userInfo4));
    }
}
