/*
 * Exposes a module named "widget" to the JavaScript side of a WidgetView. Most handlers marked
 * with WidgetJSMethod log the request, resolve the promise, act on the view and then record a
 * statistics event. Environment and user data come from the OnMainWidgetAdapter given at
 * construction. getEnvironment also seeds the view's BI parameter from the first environment JSON.
 * The two handlers marked with WidgetNativeMethod work the other way, forwarding native maximize
 * and minimize events to JavaScript through callJS.
 */
package com.quavivik.widget.module;

import com.quavivik.widget.WidgetJSPromise;
import com.quavivik.widget.annotation.WidgetJSMethod;
import com.quavivik.widget.annotation.WidgetModule;
import com.quavivik.widget.annotation.WidgetNativeMethod;
import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.browser.WidgetView;

import app.core.JsonUtils;
import app.core.Logger;

@WidgetModule(name = "widget")
public class MainWidgetModule extends BaseModule {

    /**
     * The adapter is not null-checked, so a null adapter throws on the first getEnvironment or
     * getUser call.
     */
    private OnMainWidgetAdapter mainWidgetAdapter;

    public MainWidgetModule(WidgetView widgetView, OnMainWidgetAdapter mainWidgetAdapter) {
        super(widgetView);
        this.mainWidgetAdapter = mainWidgetAdapter;
    }

    @Override
    public String getName() {
        // This matches the WidgetModule annotation name, which WidgetModuleWrapper reads instead
        // of this method, so the two are kept equal.
        return "widget";
    }

    @Override
    public void initialize() {
    }

    @Override
    public void destroy() {

    }

    @WidgetJSMethod(name = "getEnvironment")
    public void getEnvironment(String reqJSON, final WidgetJSPromise promise) {

        Logger.d("Widget_Log", "getEnvironment json = " + reqJSON);

        // The adapter answers synchronously, and its JSON goes to JavaScript unchanged.
        String resJSON = mainWidgetAdapter.getWidgetEnvironment(widgetView);
        Logger.d("Widget_Log", "getEnvironment JSON = " + resJSON);
        promise.onSuccess(resJSON);

        // Only the first call parses the environment into a BIParameter. Later calls keep that
        // parameter even if the adapter returns different JSON. Parsing runs after the promise is
        // resolved, so JavaScript already has its answer.
        if (widgetView.getBIParameter() == null) {
            BIParameter parameter = JsonUtils.fromJson(resJSON, BIParameter.class);
            widgetView.setBIParameter(parameter);
        }
    }

    @WidgetJSMethod(name = "getUser")
    public void getUser(String reqJSON, final WidgetJSPromise callback) {

        Logger.d("Widget_Log", "getUser json = " + reqJSON);

        // getUser is asynchronous: the promise resolves only when the adapter calls onResult, and
        // it stays pending if the adapter never calls back.
        OnWidgetCallback<String> onWidgetCallback = new OnWidgetCallback<String>() {
            @Override
            public void onResult(String resJSON) {
                Logger.d("Widget_Log", "getUser JSON = " + resJSON);
                callback.onSuccess(resJSON);
            }
        };

        mainWidgetAdapter.getUser(widgetView, onWidgetCallback);
    }

    @WidgetJSMethod(name = "closeWidget")
    public void closeWidget(final String reqJSON, final WidgetJSPromise promise) {

        Logger.d("Widget_Log", "onCloseWidget json = " + reqJSON);
        // The promise is resolved with an empty string before the view is closed, and the
        // statistics event is recorded after the close.
        promise.onSuccess("");
        widgetView.closeWidget();

        widgetView.statisticsEvent("widget_app_close");
    }

    @WidgetJSMethod(name = "maximize")
    public void maximizeWidget(final String reqJSON, final WidgetJSPromise promise) {

        Logger.d("Widget_Log", "maximizeWidget json = " + reqJSON);
        promise.onSuccess("");
        widgetView.maximizeWidget();

        widgetView.statisticsEvent("widget_app_maximize_from_js");
    }

    @WidgetJSMethod(name = "minimize")
    public void minimizeWidget(final String reqJSON, final WidgetJSPromise promise) {

        Logger.d("Widget_Log", "minimizeWidget json = " + reqJSON);
        promise.onSuccess("");
        widgetView.minimizeWidget();

        widgetView.statisticsEvent("widget_app_minimize_from_js");
    }

    @WidgetJSMethod(name = "show")
    public void show(final String reqJSON, final WidgetJSPromise promise) {

        Logger.d("Widget_Log", "show json = " + reqJSON);
        promise.onSuccess("");
        widgetView.showWidget();

        widgetView.statisticsEvent("widget_app_show_from_js");
    }

    @WidgetJSMethod(name = "hide")
    public void hide(final String reqJSON, final WidgetJSPromise promise) {

        Logger.d("Widget_Log", "hide json = " + reqJSON);
        promise.onSuccess("");
        widgetView.hideWidget();

        widgetView.statisticsEvent("widget_app_hide_from_js");
    }

    @WidgetJSMethod(name = "notify")
    public void notify(final String reqJSON, final WidgetJSPromise promise) {

        Logger.d("Widget_Log", "notify json = " + reqJSON);
        promise.onSuccess("");
        // The raw request JSON is handed to the view as is, and unlike its sibling handlers,
        // notify records no statistics event.
        widgetView.notifyWidget(reqJSON);
    }

    @WidgetNativeMethod(name = "onMaximize")
    public void nativeMaximize(final String resJSON) {

        Logger.d("Widget_Log", "onMaximize json = " + resJSON);
        // getEventName from BaseModule turns the bare name into the event JavaScript listens for.
        // The native JSON is passed through untouched.
        callJS(getEventName("onMaximize"), resJSON);

        widgetView.statisticsEvent("widget_app_maximize_from_native");
    }

    @WidgetNativeMethod(name = "onMinimize")
    public void nativeMinimize(final String resJSON) {

        Logger.d("Widget_Log", "onMinimize json = " + resJSON);
        callJS(getEventName("onMinimize"), resJSON);

        widgetView.statisticsEvent("widget_app_minimize_from_native");
    }

    /**
     * Supplied by the host. getWidgetEnvironment must return its JSON directly, while getUser
     * reports through the callback whenever it is ready.
     */
    public interface OnMainWidgetAdapter {
        String getWidgetEnvironment(WidgetView widgetView);

        void getUser(WidgetView widgetView, OnWidgetCallback<String> callback);
    }

}
