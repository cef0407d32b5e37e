package app.core;

import android.app.Activity;

/**
 * Opens WeChat for the user to take the official account's reminders (a one-time subscribe
 * message), and hands on whether the user took them to the callback set before. The screens that
 * offer the reminders (my page, settings) find it in ServiceRegistry; where none is registered they
 * do nothing.
 */
public interface WxBindRouter {

    void setToggleCallback(ToggleCallback callback);

    /**
     * @param fromClass the screen that WeChat's answer returns to
     * @param sceneType the WxRouterConstants scene that the subscribe request is made for
     */
    void openWxRoute(Activity activity, Class<?> fromClass, String business, String identity, String sceneType);
}
