package app.core;

import io.reactivex.Observable;

import android.app.Application;

/**
 * Every step except stop() returns an Observable of Boolean. TAG is a shared log tag.
 */
public interface ModuleBridge {
    public static final String TAG = "CCModuleBridge";

    void install(Application application);

    Observable<Boolean> connect(Application application);

    Observable<Boolean> checkReady(Application application);

    Observable<Boolean> start(Application application);

    void stop();

    Observable<Boolean> disconnect(Application application);

    Observable<Boolean> initialize(Application application);
}
