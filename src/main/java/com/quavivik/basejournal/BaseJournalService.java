/*
 * Runs an Android service that sends each start intent either to a lazily created capture worker
 * or to the subclass, and stops itself once a shared task counter drains. onCreate builds the
 * RefCounter, arms the first ten-second check, then calls onInit. onStartCommand forwards to
 * onStart, which picks the path by comparing the intent action with getAction(). The same
 * RefCounter is passed to createWorker, so the worker and the periodic check read one counter, and
 * onDestroy cancels the pending check and closes any worker.
 */
package com.quavivik.basejournal;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;

import app.core.BaseJournalCaptureHandler;
import app.core.Logger;
import app.core.RefCounter;

public abstract class BaseJournalService<DATA extends Serializable> extends Service {
    private static final String TAG = "quavivik:BaseJournalService";
    private static final int MSG_CHECK = 1;
    /**
     * Ten seconds in milliseconds: the gap between counter checks.
     */
    private static final long CHECK_DELAY = 10000l;

    private BaseJournalCaptureHandler worker;
    public volatile RefCounter taskQueue;
    private boolean startSticky;

    public void setStartSticky(boolean startSticky) {
        this.startSticky = startSticky;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.taskQueue = new RefCounter();
        // taskQueue is assigned just above because handleMessage dereferences it when this check
        // fires.
        checkHandler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_DELAY);
        onInit();
    }

    /**
     * 获取任务计数器
     */
    protected RefCounter getTaskQueue() {
        return taskQueue;
    }

    /**
     * 抽象方法，由子类自行创建worker
     */
    protected abstract BaseJournalCaptureHandler<DATA> createWorker(RefCounter taskQueue);

    /**
     * 子类必须处理的抽象方法
     */
    protected abstract void onHandleIntent(Intent intent, int startId);

    /**
     * 子类的Action
     */
    protected abstract String getAction();

    /**
     * 子类实现的tag
     */
    protected abstract String getTag();

    /**
     * 子类实现初始化的操作
     */
    protected abstract void onInit();

    /**
     * Also invoked from onStartCommand.
     */
    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Only an exact match with getAction() is captured, tagged with getTag(); a null,
            // empty or different action goes to onHandleIntent.
            if (!TextUtils.isEmpty(action) && action.equals(getAction())) {
                getWorker().capture(startId, intent, getTag());
            } else {
                onHandleIntent(intent, startId);
            }
            // Runs on both paths, so a worker exists afterwards even when the subclass handled the
            // intent, and onDestroy will close it.
            ensureWorker();
        }
    }

    /**
     * 内部方法，专门获取worker的入口
     */
    private BaseJournalCaptureHandler getWorker() {
        ensureWorker();
        return worker;
    }

    private void ensureWorker() {
        if (worker == null)
            worker = createWorker(taskQueue);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_REDELIVER_INTENT asks the system to restart the service and resend the last intent
        // if it is killed; START_NOT_STICKY leaves it stopped.
        return startSticky ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        checkHandler.removeMessages(MSG_CHECK);
        if (worker != null)
            worker.close();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Built with the no-argument Handler constructor while the service object is created, so it
     * uses that thread's looper.
     */
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "taskCount:" + taskQueue.getCount());
            // A count of zero or below stops the service; any positive count re-arms the check for
            // another ten seconds.
            if (taskQueue.getCount() <= 0) {
                stopSelf();
            } else {
                checkHandler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_DELAY);
            }
        }
    };
}
