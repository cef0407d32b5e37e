package com.quavivik.widget.module;

import com.quavivik.widget.browser.WidgetView;

/**
 * A group of native methods that a widget page calls under the module's name; the module answers
 * and tells the page of events through the widget view.
 */
public abstract class BaseModule {
    /**
     * The host's answer to a widget module's request.
     */
    public interface OnWidgetCallback<T> {
        void onResult(T result);
    }

    protected WidgetView widgetView;

    public BaseModule(WidgetView widgetView) {
        this.widgetView = widgetView;
    }

    public abstract String getName();

    public abstract void initialize();

    public abstract void destroy();

    /** The page's name of an event of this module: "module.event". */
    public String getEventName(String name) {
        return getName() + "." + name;
    }

    public void callJS(String event, String data) {
        if (widgetView != null) {
            widgetView.callJS(event, data);
        }
    }
}
