/*
 * Answers three named calls from widget scripts, each through the promise it is handed, with all
 * data coming from the adapter passed to the constructor. getGroupInfo answers at once by
 * serializing the adapter's group info object to JSON. getTeacher and getUsersOnMic pass the view
 * to the adapter and forward the string it later returns, so when their promises resolve depends
 * on the adapter.
 */
package com.quavivik.ralnotor.module.tgroup.widget;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetGroupInfo;
import com.quavivik.widget.WidgetJSPromise;
import com.quavivik.widget.annotation.WidgetJSMethod;
import com.quavivik.widget.annotation.WidgetModule;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;

import app.core.JsonUtils;
import app.core.Logger;

/**
 * Widget module that hands group info, the teacher and the users on mic
 * to widget scripts through the adapter.
 */
@WidgetModule(name = "ralnotor")
public class RalnoTorWidgetModule extends BaseModule {

    /**
     * Set once in the constructor and used by every script call, so it must not be null.
     */
    private OnRalnoTorWidgetAdapter ralnoTorWidgetAdatper;

    public RalnoTorWidgetModule(WidgetView widgetView, OnRalnoTorWidgetAdapter adapter) {
        super(widgetView);
        this.ralnoTorWidgetAdatper = adapter;
    }

    @Override
    public String getName() {
        return "ralnotor";
    }

    @Override
    public void initialize() {

    }

    @Override
    public void destroy() {

    }

    /**
     * The json argument of each script method is only logged; the reply depends on the adapter
     * alone.
     */
    @WidgetJSMethod(name = "getGroupInfo")
    public void getGroupInfo(String json, final WidgetJSPromise callback) {

        Logger.d("Widget_Log","getGroupInfo json = " + json);

        WidgetGroupInfo info = ralnoTorWidgetAdatper.getWidgetGroupInfo(widgetView);

        String result = JsonUtils.toJson(info);

        Logger.d("Widget_Log","getGroupInfo JSON = " + result);

        callback.onSuccess(result);
    }

    @WidgetJSMethod(name = "getTeacher")
    public void getTeacher(String json, final WidgetJSPromise callback) {
        Logger.d("Widget_Log","getTeacher json = " + json);


        // The promise resolves only when the adapter calls onResult; if it never does, the script
        // gets no reply.
        ralnoTorWidgetAdatper.getTeacher(widgetView, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String result) {
                callback.onSuccess(result);
            }
        });
    }

    @WidgetJSMethod(name = "getUsersOnMic")
    public void getUsersOnMic(String json, final WidgetJSPromise callback) {

        Logger.d("Widget_Log","getUsersOnMic json = " + json);

        ralnoTorWidgetAdatper.getUsersOnMic(widgetView, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String result) {
                callback.onSuccess(result);
            }
        });
    }


    /**
     * Callback methods may answer later, and their string reaches the script unchanged.
     */
    public interface OnRalnoTorWidgetAdapter{
        WidgetGroupInfo getWidgetGroupInfo(WidgetView widgetView);

        void getTeacher(WidgetView widgetView, OnWidgetCallback<String> callback);

        void getUsersOnMic(WidgetView widgetView, OnWidgetCallback<String> callback);
    }

}
