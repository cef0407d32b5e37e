package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that hands its messages (a media element's ticks) to its listener.
 */
public class TickHandler extends Handler {

    public interface TickListener {
        void handleMessage(Message msg);
    }

    private final TickListener listener;

    public TickHandler(TickListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.handleMessage(msg);
    }
}
