package com.quavivik.browser;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.js.JSEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * What the open web screens share by key (the launch time key or the page tag): their options, JS
 * events, action bars and action bar options, the stack of options of the screens open, and the
 * data of the page being loaded that its analytics event reports.
 */
public class BaseWebBrowserInstanceManager {
    private static final BaseWebBrowserInstanceManager INSTANCE = new BaseWebBrowserInstanceManager();

    private final Map<String, BaseWebBrowserOptions> mWebBrowserOptions = new HashMap<>();

    private final Map<String, JSEvent> mJSEvents = new HashMap<>();

    private final Map<String, AbsActionBarActivity.ActionBarHolder> mActionBars = new HashMap<>();

    private final Map<String, ActionBarOptions> mActionBarOptions = new HashMap<>();

    private final LinkedList<BaseWebBrowserOptions> mOptionsStack = new LinkedList<>();

    private final Map<String, String> mWebPageBIData = new HashMap<>();

    public static BaseWebBrowserInstanceManager getInstance() {
        return INSTANCE;
    }

    public void putWebBrowserOption(String key, BaseWebBrowserOptions options) {
        mWebBrowserOptions.put(key, options);
    }

    public BaseWebBrowserOptions getWebBrowserOption(String key) {
        return key == null ? null : mWebBrowserOptions.get(key);
    }

    public void removeWebBrowserOption(String key) {
        mWebBrowserOptions.remove(key);
    }

    public <T extends JSEvent> void putJSEvent(String key, T jsEvent) {
        mJSEvents.put(key, jsEvent);
    }

    public JSEvent getJSEvent(String key) {
        return key == null ? null : mJSEvents.get(key);
    }

    public void removeJSEvent(String key) {
        mJSEvents.remove(key);
    }

    public void putActionBar(String tag, AbsActionBarActivity.ActionBarHolder actionBar) {
        mActionBars.put(tag, actionBar);
    }

    public AbsActionBarActivity.ActionBarHolder getActionBar(String tag) {
        return mActionBars.get(tag);
    }

    public void removeActionBar(String tag) {
        mActionBars.remove(tag);
    }

    public void putActionBarOption(String key, ActionBarOptions actionBarOptions) {
        mActionBarOptions.put(key, actionBarOptions);
    }

    /** The options of a screen that opens; popped when its page is cleared. */
    public void pushWebBrowserOptions(BaseWebBrowserOptions options) {
        mOptionsStack.push(options);
    }

    public void popWebBrowserOptions() {
        if (!mOptionsStack.isEmpty()) {
            mOptionsStack.pop();
        }
    }

    /** The options of the screen opened last that is still open, or null. */
    public BaseWebBrowserOptions getLastWebBrowserOptions() {
        return mOptionsStack.peek();
    }

    public void putWebPageBIData(String key, String value) {
        mWebPageBIData.put(key, value);
    }

    public Map<String, String> getWebPageBIData() {
        return new HashMap<>(mWebPageBIData);
    }
}
