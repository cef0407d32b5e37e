/*
 * Batches outgoing group read acks on a private HandlerThread. enqueueAck records the first ack
 * per subject id and schedules a send one second later; later acks in that second only overwrite
 * the stored server message id. AckHandler then sends the latest id and drops the entry.
 * startThread must run before the other calls, since enqueueAck and shutdown use the handler it
 * creates. pendingAcks is shared by the caller's thread and the handler thread under the one lock.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavivik.ralnotor.business.logic.object.AckMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 群聊消息回执管理器
 */

public class GroupMessageAckManager implements GroupMessageAckSender {

    private static final String TAG = "GroupMessageAck";

    private static GroupMessageAckManager INSTANCE;

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * Each entry stands for a queued what-1 message for that subject id, so there is at most one
     * entry per id.
     */
    private Map<Integer, AckMessage> pendingAcks = new HashMap<>();

    /**
     * Read without the lock, both by enqueueAck and by shutdown's delayed task.
     */
    private boolean running;

    public static synchronized GroupMessageAckSender getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new GroupMessageAckManager();
        }
        return INSTANCE;
    }

    private ReentrantLock lock = new ReentrantLock();

    private GroupMessageAckManager() {

    }

    @Override
    public void startThread() {
        // Calling again while the thread is alive only lets acks be accepted again; after a quit,
        // a fresh thread and handler are made.
        if (null == handlerThread || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new AckHandler(handlerThread.getLooper());
        }
        running = true;
    }

    @Override
    public void shutdown() {
        // Acks accepted before this call are due within 1000 ms, so they run ahead of the quit
        // task posted for 4000 ms and are still sent. A startThread call in those four seconds
        // sets running back to true, and the task then keeps the thread.
        running = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    return;
                }
                if (null != handlerThread) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                    handlerThread = null;
                }
                pendingAcks.clear();
                Log.d(TAG, "shut down!!!");
            }
        }, 4000);
    }

    /**
     * Queues an ack for the message's group; while one is pending, only its server message id is updated.
     */
    @Override
    public void enqueueAck(AckMessage msg) {
        if (!running) {
            return;
        }
        try {
            lock.lock();
            AckMessage ack = pendingAcks.get(msg.getSubjectId());
            if (null == ack) {
                pendingAcks.put(msg.getSubjectId(), msg);
                // Example: acks for subject 5 carrying server ids 10, 11 and 12 inside one second
                // queue a single message, and that message sends 12.
                handler.sendMessageDelayed(handler.obtainMessage(1, msg.getSubjectId()), 1000);
            } else {
                ack.setServerMsgId(msg.getServerMsgId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    class AckHandler extends Handler {
        public AckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:// 发送消息回执
                    // obj is the subject id boxed by enqueueAck, unboxed here by the cast.
                    int groupId = (int) message.obj;
                    try {
                        lock.lock();
                        AckMessage msg = pendingAcks.get(groupId);
                        if (null != msg) {
                            ServiceLocator.getInstance().getSearchRepository().sendGroupMessageAck(msg.getSubjectId(), msg.getServerMsgId());
                            Log.d(TAG, String.format("send ack group[%1$d] msg[%2$d] time[%3$d]", msg.getSubjectId(), msg.getServerMsgId(), System.currentTimeMillis()));
                        }
                        // Removing the entry lets the next ack for this subject open a new
                        // one-second window.
                        pendingAcks.remove(groupId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                    break;
            }
        }
    }
}
