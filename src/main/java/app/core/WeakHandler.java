package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler that views and audio components post their runnables and delayed messages through,
 * on the given looper or the current thread's.
 */
public class WeakHandler {

    private final Handler handler;

    public WeakHandler() {
        handler = new Handler();
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        handler = new Handler(looper, callback);
    }

    public final boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public final boolean sendMessageDelayed(Message message, long delayMillis) {
        return handler.sendMessageDelayed(message, delayMillis);
    }
}
