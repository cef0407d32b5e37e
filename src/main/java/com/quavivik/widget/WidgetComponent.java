package com.quavivik.widget;

import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The native side of a widget view: its modules, which the page reaches through one JS interface.
 */
public class WidgetComponent {
    private final WidgetJSInterface mJSInterface = new WidgetJSInterface();

    private final Map<Class<? extends BaseModule>, BaseModule> mModules = new LinkedHashMap<>();

    public WidgetComponent(WidgetView widgetView) {
        widgetView.addJavascript(mJSInterface, WidgetJSInterface.NAME);
    }

    public void addWidgetModule(BaseModule module) {
        mModules.put(module.getClass(), module);
        mJSInterface.addModule(module);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseModule> T getModule(Class<T> moduleClass) {
        return (T) mModules.get(moduleClass);
    }
}
