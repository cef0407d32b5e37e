/*
 * Runs one unit of work off the calling thread and reports the outcome back on the thread that
 * built the task. execute() submits the task to the shared TaskExecutor4 and keeps the Future.
 * run() calls doInBackground and posts a message, which handleMessage turns into onSuccess or
 * onError through the Handler made in the constructor. The volatile status is written by the
 * worker and by cancel, and every post is skipped once it reads CANCELED. The priority helpers set
 * 9, 10 or 11, which compareTo uses.
 */
package com.quavivik.ocs.playv5.core.task;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.concurrent.Future;

import app.core.Logger;
import app.core.TaskExecutor4;

/**
 * OCS课件播放器的任务基类
 * 
 * 线程优先级：高 > 普通 > 低
 */
public abstract class BaseOCSTask implements Runnable, Comparable, Handler.Callback {
    /**
     * 默认优先级
     */
    public static final int DEFAULT_PRIORITY = 10;

    /**
     * Ordering value read by comparePriority; a higher value compares greater.
     */
    private int priority;

    /**
     * Volatile so that writes made by the worker thread in run are seen by callers of cancel and
     * the is* checks on other threads.
     */
    private volatile Status status = Status.PENDING;

    /**
     * Bound to the Looper of the thread that ran the constructor, so onSuccess and onError run on
     * that thread.
     */
    protected Handler handler;

    /**
     * Set by execute and null before it, which makes cancel return false without touching status.
     */
    protected Future<?> future;

    public BaseOCSTask() {
        this(DEFAULT_PRIORITY);
    }

    /**
     * Must run on a thread that has a Looper, such as the main thread, because new Handler(this)
     * binds to the current thread's Looper.
     */
    public BaseOCSTask(int priority) {
        this.priority = priority;


        // 创建消息处理句柄，消息在创建本任务的线程中处理
        handler = new Handler(this);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // what 1 is posted by run on success, with the result in obj; what -1 carries the error
        // code in arg1 and the message in obj, and a null message becomes an empty string.
        if (msg.what == 1) {
            onSuccess(msg.obj);
        } else if (msg.what == -1) {
            onError(msg.arg1, msg.obj == null ? "" : msg.obj.toString());
        }
        // Returning true marks every message as handled, including ones with other what values,
        // which are simply dropped.
        return true;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The cast means comparing with any object that is not a BaseOCSTask throws
        // ClassCastException.
        return comparePriority((BaseOCSTask) o);
    }

    /**
     * 设置任务优先级
     * @param priority 优先级的值
     */
    protected void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * @return 优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @return 是否被取消
     */
    public final boolean isCanceled() {
        return status == Status.CANCELED;
    }

    /**
     * @return 是否完成
     */
    public final boolean isFinished() {
        return status == Status.FINISHED;
    }

    /**
     * @return 是否正在运行
     */
    public final boolean isRunning() {
        return status == Status.RUNNING;
    }

    /**
     * 取消任务
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future != null) {
            Logger.info("The waiting task, " + future.getClass() + ", will be canceled.");
            // Status is set before future.cancel, so a run that is already executing posts nothing
            // even if the Future cannot be stopped.
            status =Status.CANCELED;
            return future.cancel(mayInterruptIfRunning);
        }
        return false;
    }

    /**
     * 标记任务为已完成状态
     */
    private void markFinished() {
        status = Status.FINISHED;
    }

    /**
     * 执行本任务
     */
    public BaseOCSTask execute() {
        // Keeps the Future so that cancel can reach it; calling execute again submits the task
        // again and replaces the stored Future.
        future = TaskExecutor4.getInstance().submit(this);
        return this;
    }

    @Override
    public final void run() {
        // This is the OS thread priority and is separate from the task's priority field.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Object result = null;
        try {
            status = Status.RUNNING;
            result = doInBackground();
            // A null result is still posted and reaches onSuccess as null.
            postMessage(1, result);
        }
        catch (InterruptedException e) {
            Logger.error("Running task " + getClass().getCanonicalName() + " is interrupted");
            // Both catch branches report error code -1 with the exception's message, which onError
            // receives as an empty string when the message is null.
            postErrorMessage(-1, -1, e.getMessage());
        }
        catch (Exception e) {
            Logger.error("Error on running the task: " + e.getMessage());
            postErrorMessage(-1, -1, e.getMessage());
        }

        finally {
            // Runs on every exit path and overwrites status, so a task canceled mid-run ends as
            // FINISHED and isCanceled then returns false.
            markFinished();
        }
    }

    /**
     * 使用handler发送空消息
     *
     * @param what 消息字段
     * @see Handler#sendEmptyMessage(int)
     */
    protected final void postEmptyMessage(int what) {
        // Nothing is sent after cancel, so a canceled task gets neither callback.
        if (handler != null && !isCanceled()) {
            Message message = handler.obtainMessage(what);
            message.sendToTarget();
        }
    }

    protected final void postMessage(int what, Object obj) {
        if (handler != null && !isCanceled()) {
            Message message = handler.obtainMessage(what, obj);
            message.sendToTarget();
        }
    }

    protected final void postErrorMessage(int what, int arg1, Object errorMessage) {
        if (handler != null && !isCanceled()) {
            // The error code travels in arg1, which handleMessage passes to onError as errorCode.
            Message message = handler.obtainMessage(what, arg1, 0, errorMessage);
            message.sendToTarget();
        }
    }

    public final void setPriorityHigh() {
        // 11 is one above DEFAULT_PRIORITY, so this task compares greater than a normal-priority
        // one.
        setPriority(11);
    }

    public final void setPriorityLow() {
        setPriority(9);
    }

    public final void setPriorityNormal() {
        setPriority(DEFAULT_PRIORITY);
    }

    public final int comparePriority(@NonNull BaseOCSTask task) {
        int ownPriority = this.priority;
        int otherPriority = task.getPriority();
        // Priorities 11 and 10 give 1, 9 and 10 give -1, and equal values give 0; comparing
        // directly avoids the overflow that subtracting the two values could hit.
        return ownPriority > otherPriority ? 1 : ownPriority < otherPriority ? -1 : 0;
    }

    /**
     * 任务已完成
     *
     * @param obj 处理结果
     */
    public abstract void onSuccess(Object obj);

    /**
     * 任务处理出错
     *
     * @param errorCode    错误码
     * @param errorMessage 错误消息
     */
    public abstract void onError(int errorCode, String errorMessage);

    /**
     * 任务进入后台执行的逻辑
     */
    public abstract Object doInBackground() throws Exception;

    public enum Status {
        PENDING,
        RUNNING,
        CANCELED,
        FINISHED
    }
}
