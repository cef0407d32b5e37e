package app.core;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the streams run on: the main thread for results that touch views, the io pool for
 * blocking work.
 */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * The scheduler for streams that both run and deliver on one thread and update views with what they
     * deliver (countdowns, merged loads): the main thread.
     */
    public static Scheduler scheduler() {
        return AndroidSchedulers.mainThread();
    }
}
