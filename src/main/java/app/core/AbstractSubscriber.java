/*
 * Wraps each LoadCallback event in a synchronized guard over one shared done flag, and forwards
 * events to the subclass hooks doNext, doError, doComplete and doProgress. A final onNext (last
 * true), an onError or an onStart sets the flag. After that, every later call to any of the four
 * callbacks returns without effect. Any Exception a hook throws is caught and sent to
 * handleException, which logs it, so it does not reach the code that raised the event.
 */
package app.core;

import android.support.annotation.Nullable;

import com.facebook.common.logging.FLog;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Base callback that stops delivering once a last result, an error or {@link #onStart()} has been received.
 */
@ThreadSafe
public abstract class AbstractSubscriber<T> implements LoadCallback<T> {

    /**
     * Guarded by the instance monitor, because every method that reads or writes it is
     * synchronized.
     */
    private boolean done = false;

    @Override
    public synchronized void onNext(@Nullable T result, boolean last) {
        if (done) {
            return;
        }
        // The flag is set before the hook runs, so a last result closes the subscriber even if
        // doNext throws; with last false, later events still pass.
        done = last;
        try {
            doNext(result, last);
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public synchronized void onError(Throwable e) {
        if (done) {
            return;
        }
        done = true;
        try {
            doError(e);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @Override
    public synchronized void onStart() {
        if (done) {
            return;
        }
        done = true;
        try {
            doComplete();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @Override
    public synchronized void onProgress(float total) {
        if (done) {
            return;
        }
        try {
            doProgress(total);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Override to handle progress updates.
     *
     * @param total the total progress.
     */
    protected void doProgress(float total) {
        // does nothing by default
    }

    /**
     * Override to change how hook failures are reported; the default logs them at the highest
     * severity and swallows them.
     */
    protected void handleException(Exception e) {
        FLog.wtf(getClass(), "unhandled exception", e);
    }

    protected abstract void doComplete();

    protected abstract void doNext(T result, boolean last);

    protected abstract void doError(Throwable e);
}
