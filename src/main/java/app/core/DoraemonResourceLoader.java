/*
 * Looks up the local path of a hybrid resource package by its key and delivers it to a
 * registration callback. register does the lookup on a fixed thread pool, switches to the main
 * thread, and calls onSuccess with the path or onFailure on any error, logging each stage under
 * one tag.
 */
package app.core;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.common.rxjava.exception.RxException;

/**
 * 加载hybrid资源包并返回其主页面路径
 */
public class DoraemonResourceLoader implements BundleRegistrar {

    private static final String logTag = "DoraemonLamarLoader";

    /**
     * Key set at construction and used for every lookup.
     */
    private String resourceKey;

    public DoraemonResourceLoader(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    @Override
    public void register(final Context context, String bundleName, final BundleRegistrar.RegisterCallback callBack) {
        Logger.info(logTag, "LamarLoader start");

        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // An empty key fails with result -2 and an empty lookup result fails with -1, so
                // the error log tells the two apart; getResource returns an empty string rather
                // than null when nothing is found.
                if (!TextUtils.isEmpty(resourceKey)) {
                    String bundlePath = HybridResourceManager.getInstance().getResource(context, resourceKey);
                    if (!TextUtils.isEmpty(bundlePath)) {
                        emitter.onNext(bundlePath);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new RxException(-1, ""));
                    }
                } else {
                    emitter.onError(new RxException(-2, ""));
                }

            }
        })
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        Logger.info(logTag, "LamarLoader success");
                        callBack.onSuccess(path);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // onFailure takes no details, so the cause is only visible in the log
                        // written after it.
                        callBack.onFailure();
                        if (throwable instanceof RxException) {
                            Logger.info(logTag, "LamarLoader error = " + ((RxException) throwable).getResult());
                        } else {
                            Logger.info(logTag, "LamarLoader other error");
                        }
                        throwable.printStackTrace();
                    }
                });


    }

}
