/*
 * Success-only form of the main-thread callback pattern. setSuccess, callable from any thread,
 * posts the response as a MSG_SUCCESS Message to a Handler on the main Looper, and its
 * handleMessage then calls onSuccess on that thread. The constructor, setSuccess and handleMessage
 * each log the current thread id and name, so the log shows the switch from the calling thread to
 * the main thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * <p/>
 * 异步操作的回调，有回调success
 */
public abstract class AsyncResponseHandler<T> {
    private static final String TAG = AsyncResponseHandler.class.getSimpleName();
    private static final int MSG_SUCCESS = 0x01;

    public Handler handler;

    public AsyncResponseHandler() {
        Logger.d(TAG, String.format("AsyncResponseHandler 实例化时： thread:id=[%d],name=[%s]", Thread.currentThread().getId(), Thread.currentThread().getName()));
        // setup the handler
        Looper looper = Looper.getMainLooper();
        handler = new ResponseHandler2(looper);
    }

    public void setSuccess(final T responseBody) {
        Logger.d(TAG, String.format("setSuccess 消息转换前： thread:id=[%d],name=[%s]", Thread.currentThread().getId(), Thread.currentThread().getName()));
        Message msg = handler.obtainMessage();

        msg.what = MSG_SUCCESS;
        msg.obj = responseBody;

        handler.sendMessage(msg);
    }

    public abstract void onSuccess(T response);


    class ResponseHandler2 extends Handler {

        public ResponseHandler2(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, String.format("handleMessage 处理消息时：thread:id=[%d],name=[%s]", Thread.currentThread().getId(), Thread.currentThread().getName()));
            switch (msg.what) {
                case MSG_SUCCESS: {
                    // The cast to T is erased and checks nothing here; a response of the wrong
                    // type fails with ClassCastException only where the subclass uses it as T.
                    onSuccess((T) msg.obj);
                }
                break;
            }
        }

    }

}
