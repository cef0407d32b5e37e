// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the base of its
// native modules. A module is ended with its instance.
package com.quavivik.lamar.core.module;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

import app.core.BridgeModule;

public abstract class LamarModule implements BridgeModule {
    private final ReactApplicationContext reactContext;

    public LamarModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    protected final Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onCatalystInstanceDestroy() {
        destroy();
    }

    public abstract void destroy();
}
