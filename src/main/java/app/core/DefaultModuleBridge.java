package app.core;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import android.app.Application;

/**
 * Default bridge: connect, start, initialize and checkReady each emit one true and then complete.
 * Disconnect completes without emitting, and stop does nothing.
 */
public class DefaultModuleBridge implements ModuleBridge {
    @Override
    public void install(Application application) {
        BootstrapHelper.run();
    }

    @Override
    public Observable<Boolean> disconnect(Application application) {
        // Emits no value, so a subscriber waiting for true from this step never receives one.
        return Observable.empty();
    }

    @Override
    public Observable<Boolean> connect(Application application) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> start(Application application) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    @Override
    public void stop() {

    }

    @Override
    public Observable<Boolean> initialize(Application application) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> checkReady(Application application) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }
}
