package app.core;

import android.app.Application;

/**
 * Every step except stop() returns an Observable3 of Boolean. TAG is a shared log tag.
 */
public interface ModuleBridge {
    public static final String TAG = "CCModuleBridge";

    void install(Application application);

    Observable3<Boolean> connect(Application application);

    Observable3<Boolean> checkReady(Application application);

    Observable3<Boolean> start(Application application);

    void stop();

    Observable3<Boolean> disconnect(Application application);

    Observable3<Boolean> initialize(Application application);
}
