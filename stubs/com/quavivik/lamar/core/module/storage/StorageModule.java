// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the module that
// JavaScript reaches as "LamarStorage"; with no JavaScript engine nothing calls it.
package com.quavivik.lamar.core.module.storage;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavivik.lamar.core.module.LamarModule;

public class StorageModule extends LamarModule {
    public StorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LamarStorage";
    }

    @Override
    public void destroy() {
    }
}
