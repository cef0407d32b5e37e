package com.quavivik.js;

import com.quavivik.js.model.NavigatorActionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the title and action items that a page sets (navigator_setTitle, navigator_setAction) to
 * the web screens that show its action bar.
 */
public class ActionBarCallbackManager {
    private static final ActionBarCallbackManager INSTANCE = new ActionBarCallbackManager();

    private final List<OnActionBarChangedListener> mObservers = new ArrayList<>();

    public static ActionBarCallbackManager getInstance() {
        return INSTANCE;
    }

    public interface OnActionBarChangedListener {
        void onActionBarTitleChanged(String title);

        void onActionBarActionChanged(NavigatorActionData navigatorActionData);
    }

    public void registerObserver(OnActionBarChangedListener observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(OnActionBarChangedListener observer) {
        mObservers.remove(observer);
    }

    public void notifyTitleChanged(String title) {
        for (OnActionBarChangedListener observer : new ArrayList<>(mObservers)) {
            observer.onActionBarTitleChanged(title);
        }
    }

    public void notifyActionChanged(NavigatorActionData navigatorActionData) {
        for (OnActionBarChangedListener observer : new ArrayList<>(mObservers)) {
            observer.onActionBarActionChanged(navigatorActionData);
        }
    }
}
