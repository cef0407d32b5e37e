package com.quavivik.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open web screens what a page asked for through the JS bridge: close the window, show
 * or hide the action bar, make the background transparent or not.
 */
public class WebBrowserManager {
    private static final WebBrowserManager INSTANCE = new WebBrowserManager();

    private final List<WebBrowserManagerListener> mListeners = new ArrayList<>();

    public static WebBrowserManager getInstance() {
        return INSTANCE;
    }

    public interface WebBrowserManagerListener {
        void onNeedCloseWindow();
    }

    public interface WebBrowserManagerListenerExt extends WebBrowserManagerListener {
        void onSetActionBarVisible(boolean isVisible);

        void onSetBackgroundTransparent(boolean isTransparent);
    }

    public void registerWebBrowserManagerListener(WebBrowserManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterWebBrowserManagerListener(WebBrowserManagerListener listener) {
        mListeners.remove(listener);
    }

    public void closeWindow() {
        for (WebBrowserManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onNeedCloseWindow();
        }
    }

    public void setActionBarVisible(boolean isVisible) {
        for (WebBrowserManagerListener listener : new ArrayList<>(mListeners)) {
            if (listener instanceof WebBrowserManagerListenerExt) {
                ((WebBrowserManagerListenerExt) listener).onSetActionBarVisible(isVisible);
            }
        }
    }

    public void setBackgroundTransparent(boolean isTransparent) {
        for (WebBrowserManagerListener listener : new ArrayList<>(mListeners)) {
            if (listener instanceof WebBrowserManagerListenerExt) {
                ((WebBrowserManagerListenerExt) listener).onSetBackgroundTransparent(isTransparent);
            }
        }
    }
}
