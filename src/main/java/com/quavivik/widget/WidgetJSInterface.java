package com.quavivik.widget;

import android.webkit.JavascriptInterface;

import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.WidgetModuleWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.Logger;

/**
 * What a widget page calls (HJWidgetNative.invoke): a method of a module by their names, with the
 * data, the callback id and the event on which the answer comes back.
 */
public class WidgetJSInterface {
    public static final String NAME = "HJWidgetNative";

    private final Map<String, WidgetModuleWrapper> mModules = new ConcurrentHashMap<>();

    public void addModule(BaseModule module) {
        WidgetModuleWrapper wrapper = new WidgetModuleWrapper(module);
        wrapper.initialize();
        mModules.put(wrapper.getName(), wrapper);
    }

    @JavascriptInterface
    public void invoke(String module, String method, String data, String callbackId, String event) {
        WidgetModuleWrapper wrapper = mModules.get(module);
        if (wrapper == null) {
            Logger.w("Widget_Log", "no widget module named " + module);
            return;
        }
        try {
            wrapper.invoke(method, data, callbackId, event);
        } catch (Exception e) {
            Logger.e("Widget_Log", "widget method " + module + "." + method + " failed: " + e);
        }
    }
}
