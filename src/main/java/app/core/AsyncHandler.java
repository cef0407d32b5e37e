/*
 * Moves a result reported from any thread onto the main thread. setSuccess and setFailure pack it
 * into a Message for a Handler built on the main Looper, and MessageHandler later unpacks it by
 * its what code into onSuccess or onFailure. Messages are queued, so the callbacks run in send
 * order and always after the sending call has returned.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * <p>异步请求回调类</p>
 */
public abstract class AsyncHandler<T> {

    final String TAG = "AsyncResponseHandler";

    private static final int MSG_SUCCESS = 0x1;
    private static final int MSG_FAILURE = 0x2;

    public Handler handler;

    public AsyncHandler() {
        Looper.myLooper();
        Looper looper = Looper.getMainLooper();
        handler = new MessageHandler(looper);
    }

    public void setSuccess(final T responseBody) {
        Message msg = handler.obtainMessage();

        msg.what = MSG_SUCCESS;
        msg.obj = responseBody;

        handler.sendMessage(msg);
    }

    public void setFailure(final Integer errorCode, String errorMessage) {
        Message msg = handler.obtainMessage();

        msg.what = MSG_FAILURE;
        // Unboxing the Integer means a null errorCode throws NullPointerException here, before any
        // message is sent.
        msg.arg1 = errorCode;
        msg.obj = errorMessage;

        handler.sendMessage(msg);
    }


    public abstract void onSuccess(T response);


    public abstract void onFailure(Integer errorCode, String errorMessage);


    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    onSuccess((T) msg.obj);
                    break;
                case MSG_FAILURE:
                    onFailure(msg.arg1, (String) msg.obj);
                    break;
            }
        }
    }

}
