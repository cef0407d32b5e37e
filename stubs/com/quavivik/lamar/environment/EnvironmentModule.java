// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the environment
// module. It asks the app's provider for the environment, token, device id and app key, and tells it when
// it is ready.
package com.quavivik.lamar.environment;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavivik.lamar.core.module.LamarModule;

public class EnvironmentModule extends LamarModule {
    private EnvironmentProvider provider;

    public EnvironmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setEnvironmentAdapter(EnvironmentProvider provider) {
        this.provider = provider;
    }

    @Override
    public String getName() {
        return "LamarEnvironment";
    }

    @Override
    public void initialize() {
        if (provider != null) {
            provider.onReady();
        }
    }

    @Override
    public void destroy() {
        provider = null;
    }

    public interface EnvironmentProvider {
        void onReady();

        String getEnvironmentCode(Context context);

        String getUserToken();

        String getDeviceId(Context context);

        String getAppKey();
    }
}
