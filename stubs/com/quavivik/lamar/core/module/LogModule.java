// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the module that
// JavaScript reaches as "LamarLog"; with no JavaScript engine nothing calls it.
package com.quavivik.lamar.core.module;

import com.facebook.react.bridge.ReactApplicationContext;

public class LogModule extends LamarModule {
    public LogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LamarLog";
    }

    @Override
    public void destroy() {
    }
}
