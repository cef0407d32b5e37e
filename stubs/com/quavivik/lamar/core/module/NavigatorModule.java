// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the module that
// JavaScript reaches as "LamarNavigator"; with no JavaScript engine nothing calls it.
package com.quavivik.lamar.core.module;

import com.facebook.react.bridge.ReactApplicationContext;

public class NavigatorModule extends LamarModule {
    public NavigatorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LamarNavigator";
    }

    @Override
    public void destroy() {
    }
}
