package app.core;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.ralnotor.wxapi.WXEntryActivity;

/**
 * The app's WxBindRouter: it hands the screen's callback to WXEntryActivity, marks a subscribe
 * request pending and starts WXEntryActivity with the scene, which asks WeChat for the reminders
 * through the SDK; WeChat's answer comes back to WXEntryActivity, which tells the callback whether
 * the user took them (or, with no callback, returns to fromClass), and sends the business on. The
 * identity is not kept: WXEntryActivity sends the teacher's.
 */
public class WxBindRouterImpl implements WxBindRouter {

    private ToggleCallback toggleCallback;

    @Override
    public void setToggleCallback(ToggleCallback callback) {
        toggleCallback = callback;
    }

    @Override
    public void openWxRoute(Activity activity, Class<?> fromClass, String business, String identity, String sceneType) {
        WxRouterConstants.setWxFromClazz(fromClass.asSubclass(Activity.class));
        WxRouterConstants.setWxFromBusiness(business);
        WXEntryActivity.setPendingCallback(toggleCallback);
        toggleCallback = null;
        WXEntryActivity.subscribePending = true;
        activity.startActivity(new Intent(activity, WXEntryActivity.class).putExtra(WXEntryActivity.SCENE_TYPE, sceneType));
    }
}
