/*
 * Runs messages and Runnables on its own background thread: the constructor starts a HandlerThread
 * and binds a Handler to its looper, and the public methods forward to that Handler. Subclasses
 * override onMessageReceived to handle messages and onLooperReady for set-up, both on the worker
 * thread. close() quits the looper, after which posted work no longer runs.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

public class WorkerHandler {
    private static final String defaultThreadName = "work_thread_handler_default";
    private HandlerThread thread;
    private Handler handler;

    public WorkerHandler() {
        this(defaultThreadName);
    }

    public WorkerHandler(String name) {
        // An empty or null name falls back to the default thread name.
        name = TextUtils.isEmpty(name) ? defaultThreadName : name;
        thread = new HandlerThread(name) {
            @Override
            protected void onLooperPrepared() {
                // Runs on the worker thread and may run before the handler field is assigned.
                onLooperReady();
            }
        };
        thread.start();
        // getLooper blocks until the thread has prepared its looper, so the handler is bound
        // before the constructor returns.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessageReceived(msg);
            }
        };
    }

    protected void onLooperReady() {
    }

    protected void onMessageReceived(Message msg) {
    }

    /**
     * Handles the message synchronously on the calling thread, bypassing the queue and the worker
     * thread.
     */
    public void dispatchMessage(Message msg) {
        handler.dispatchMessage(msg);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    /**
     * Runs before anything already waiting in the queue.
     */
    public void postAtFront(Runnable r) {
        handler.postAtFrontOfQueue(r);
    }

    /**
     * millis is an uptimeMillis time point, not a delay.
     */
    public void postAtTime(Runnable r, long millis) {
        handler.postAtTime(r, millis);
    }

    /**
     * The token lets removeCallbacksAndMessages(token) cancel this Runnable later.
     */
    public void postAtTimeWithToken(Runnable r, Object token, long millis) {
        handler.postAtTime(r, token, millis);
    }

    public void postDelayed(Runnable r, long millis) {
        handler.postDelayed(r, millis);
    }

    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public boolean hasMessagesWithToken(int what, Object token) {
        return handler.hasMessages(what, token);
    }

    /**
     * Obtained messages target this handler, so msg.sendToTarget() also delivers them to
     * onMessageReceived.
     */
    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public Message obtainMessageWhat(int what) {
        return handler.obtainMessage(what);
    }

    public Message obtainMessageWithArgs(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }

    public Message obtainMessageWithArgsAndObject(int what, int arg1, int arg2, Object obj) {
        return handler.obtainMessage(what, arg1, arg2, obj);
    }

    public Message obtainMessageWithObject(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    /**
     * The Handler's boolean result is dropped, so a message sent after close is neither delivered
     * nor reported.
     */
    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendEmptyMessageDelayed(int what, long millis) {
        handler.sendEmptyMessageDelayed(what, millis);
    }

    public void sendEmptyMessageAtTime(int what, long uptime) {
        handler.sendEmptyMessageAtTime(what, uptime);
    }

    public void sendMessageAtFront(Message msg) {
        handler.sendMessageAtFrontOfQueue(msg);
    }

    public void sendMessageDelayed(Message msg, long millis) {
        handler.sendMessageDelayed(msg, millis);
    }

    public void sendMessageAtTime(Message msg, long uptimeMillis) {
        handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void removeMessagesWithToken(int what, Object token) {
        handler.removeMessages(what, token);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void removeCallbacksWithToken(Runnable r, Object token) {
        handler.removeCallbacks(r, token);
    }

    /**
     * A null token removes every pending callback and message.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * quit discards pending messages, delayed ones included, and the thread ends once the current
     * message finishes.
     */
    public void close() {
        thread.quit();
    }
}
