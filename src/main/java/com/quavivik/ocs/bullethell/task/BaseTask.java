/*
 * Runs a unit of work on the executor from TaskExecutor2.getInstance() and carries its outcome
 * back through an Android Handler. The Handler is built in the constructor, so callbacks arrive on
 * the thread that created the task, and that thread needs a Looper. execute() submits the task and
 * keeps the Future. run() calls doInBackground on the worker, then posts MSG_SUCCESS with the
 * result or MSG_ERROR with the exception message, and handleMessage turns these into onSuccess or
 * onError. A volatile status, written under the task's monitor, lets cancel() stop any further
 * messages from being posted.
 */
package com.quavivik.ocs.bullethell.task;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.concurrent.Future;

import app.core.Logger;
import app.core.TaskExecutor2;

public abstract class BaseTask implements Runnable, Comparable, Handler.Callback {

    public final static int MSG_SUCCESS = 1;
    public final static int MSG_ERROR = -1;

    public final static int DEFAULT_PRIORITY = 10;
    public final static int MIN_PRIORITY = 0;

    /**
     * Orders tasks by priority, with a higher priority comparing greater; the cast throws
     * ClassCastException if o is not a BaseTask.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return comparePriority((BaseTask) o);
    }

    protected Handler handler;

    private int priority;

    protected Future<?> future;

    /**
     * Volatile so that the isX checks, which read without locking, see writes made by run() and
     * cancel() on other threads.
     */
    private volatile Status status = Status.PENDING;

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task was canceled
         */
        CANCELED,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    public BaseTask(int priority) {
        this.priority = priority;

        handler = new Handler(this);
    }
    public BaseTask() {
        this(DEFAULT_PRIORITY);
    }

    /**
     * Codes other than MSG_SUCCESS and MSG_ERROR, such as those from the notifyCode methods, are
     * consumed without any callback. A null error payload becomes an empty message string.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == MSG_SUCCESS) {
            onSuccess(msg.obj);
        } else if (msg.what == MSG_ERROR) {
            onError(msg.arg1, msg.obj == null ? "" : msg.obj.toString());
        }
        return true;
    }

    protected void setPriority(int priority) {
        this.priority = priority;
    }
    public int getPriority() {
        return priority;
    }

    public final boolean isCanceled() {
        return status == Status.CANCELED;
    }
    public final boolean isFinished() {
        return status == Status.FINISHED;
    }
    public final boolean isRunning() {
        return status == Status.RUNNING;
    }

    /**
     * Returns false without changing status when execute() has not yet stored a Future. CANCELED
     * is set before the Future is cancelled, so the send methods drop any result that run()
     * produces afterwards.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future != null) {
            Logger.d("The waiting task, " + future.getClass() + ", will be canceled.");
            synchronized (this) {
                status = Status.CANCELED;
            }

            return future.cancel(mayInterruptIfRunning);
        }

        return false;
    }

    private void markFinished() {
        status = Status.FINISHED;
    }

    public BaseTask execute() {
        future = TaskExecutor2.getInstance().submit(this);

        return this;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // RUNNING is set only if cancel() has not already marked the task, so a CANCELED
            // status survives and the send below is skipped.
            synchronized (this) {
                if (status != Status.CANCELED) {
                    status = Status.RUNNING;
                }
            }
            sendWhatWithObject(MSG_SUCCESS, doInBackground());
        } catch (InterruptedException e) {
            Logger.e("Running task " + getClass().getCanonicalName() + " is interrupted");
            sendWhatWithArgs(MSG_ERROR, -1, e.getMessage());
        } catch (Exception e) {
            Logger.e("Error on running the task: " + e.getMessage());
            sendWhatWithArgs(MSG_ERROR, -1, e.getMessage());
        } finally {
            // Runs on every path, so status ends as FINISHED even after a cancel, and isCanceled()
            // then returns false.
            markFinished();
        }
    }

    public abstract Object doInBackground() throws Exception;

    public abstract void onSuccess(Object result);

    public abstract void onError(int code, String message);

    protected final void sendWhat(int what) {
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    protected final void sendWhatWithObject(int what, Object object) {
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what, object).sendToTarget();
        }
    }

    protected final void sendWhatWithArgs(int what, int arg1, Object object) {
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what, arg1, 0, object).sendToTarget();
        }
    }

    public final void notifyCode11() {
        sendWhat(11);
    }

    public final void notifyCode9() {
        sendWhat(9);
    }

    public final void notifyCode10() {
        sendWhat(10);
    }

    /**
     * Example: priorities 10 and 0 give 1, priorities 0 and 10 give -1, and equal priorities give
     * 0.
     */
    public final int comparePriority(@NonNull BaseTask task) {
        int otherPriority = task.getPriority();

        return this.priority > otherPriority ? 1 : (this.priority < otherPriority ? -1 : 0);
    }

}
