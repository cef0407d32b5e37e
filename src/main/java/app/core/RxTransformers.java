/*
 * Factories for ObservableTransformers that set the subscribe and observe schedulers of an RxJava
 * chain, applied with compose. All the factories except schedulerTransformer deliver results on
 * the Android main thread.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx装置
 */

public class RxTransformers {

    /**
     * 配置具体的订阅线程与观察线程的调度器.
     *
     * @param subscribeScheduler 订阅线程调度器
     * @param observeScheduler   观察线程调度器
     * @param <T>                this类型
     * @return ObservableTransformer
     */
    public static <T> ObservableTransformer<T, T> schedulerTransformer(
            final Scheduler subscribeScheduler, final Scheduler observeScheduler) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                Observable<T> observable = upstream;
                // A null scheduler leaves that operator out, so the chain keeps its current
                // thread; with both null, upstream is returned unchanged.
                if (subscribeScheduler != null) {
                    observable = upstream.subscribeOn(subscribeScheduler);
                }
                if (observeScheduler != null) {
                    observable = observable.observeOn(observeScheduler);
                }
                return observable;
            }
        };
    }

    /**
     * 配置订阅线程为主线程.
     *
     * @param <T> this类型
     * @return ObservableTransformer
     */
    public static <T> ObservableTransformer<T, T> computationTransformer() {
        // Subscribes on the main thread too, so the upstream work runs there as well as the
        // delivery.
        return subscribeOnTransformer(AndroidSchedulers.mainThread());
    }

    /**
     * 配置订阅线程为Schedulers提供的调度器.
     *
     * @param <T> this类型
     * @return ObservableTransformer
     */
    public static <T> ObservableTransformer<T, T> ioTransformer() {
        // Subscribes on the RxJava io scheduler and delivers on the main thread.
        return subscribeOnTransformer(Schedulers.io());
    }

    /**
     * 配置订阅线程.
     *
     * @param scheduler 订阅线程池调度器
     * @param <T>       this类型
     * @return ObservableTransformer
     */
    public static <T> ObservableTransformer<T, T> subscribeOnTransformer(final Scheduler scheduler) {
        return schedulerTransformer(scheduler, AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> executorTransformer() {
        // Subscribes on ExecutorManager's shared eight-thread pool.
        return schedulerTransformer(ExecutorManager.getFixedPoolScheduler(), AndroidSchedulers.mainThread());
    }


}
