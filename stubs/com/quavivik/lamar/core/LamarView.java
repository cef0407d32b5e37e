// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the view that runs
// one module of an instance. With no JavaScript engine it draws nothing of the module; loading starts the
// instance, which builds the module's native side.
package com.quavivik.lamar.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.core.AppInstanceManager;

public class LamarView extends FrameLayout {
    private AppInstanceManager instanceManager;
    private String moduleName;
    private Bundle params;
    private OnRetryListener retryListener;
    private boolean started;

    public LamarView(Context context) {
        super(context);
    }

    public void setRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void load(AppInstanceManager manager, String moduleName, Bundle params) {
        this.instanceManager = manager;
        this.moduleName = moduleName;
        this.params = params;
    }

    /** Runs the loaded module: starts its instance unless it runs already. */
    public void reload() {
        if (instanceManager != null && instanceManager.getCurrentReactContext() == null) {
            instanceManager.createReactContextInBackground();
        }
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Bundle getParams() {
        return params;
    }

    public void destroy() {
        stop();
        instanceManager = null;
        retryListener = null;
        removeAllViews();
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
