/*
 * Singleton registry that keeps at most one subscriber per command code and dispatches values to
 * it synchronously. subscribeCode installs or replaces the subscriber, unsubscribeCode empties the
 * code's list, and sendValue calls the stored subscriber with the data. A single ReentrantLock
 * guards the shared listeners map across all three, so dispatch and registration are serialized.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ListenerRegistryImpl implements CommandChannel {
    /**
     * Published through double-checked locking in getInstance; the volatile write keeps other
     * threads from seeing a partly built object.
     */
    private static volatile ListenerRegistryImpl instance = null;
    private static byte[] lock = new byte[0];
    private Map<Integer, List<SuccessCallback<?>>> listeners = new HashMap<Integer, List<SuccessCallback<?>>>();
    private ReentrantLock listenerLock = new ReentrantLock();

    public static ListenerRegistryImpl getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ListenerRegistryImpl();
                }
            }
        }

        return instance;
    }

    private ListenerRegistryImpl() {
    }

    @Override
    public void subscribeCode(int cmd, SuccessCallback<?> callback) {
        if (callback == null) {
            return;
        }
        try {
            listenerLock.lock();
            List<SuccessCallback<?>> callbackList = listeners.get(cmd);
            if (callbackList == null) {
                callbackList = new ArrayList<SuccessCallback<?>>();
                callbackList.add(callback);
                listeners.put(cmd, callbackList);
            } else {
                // 每个code只保留最新的回调
                callbackList.clear();
                callbackList.add(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            listenerLock.unlock();
        }
    }

    @Override
    public void unsubscribeCode(int code, SuccessCallback<?> callback) {
        if (callback == null) {
            return;
        }
        try {
            listenerLock.lock();
            List<SuccessCallback<?>> callbackList = listeners.get(code);
            if (callbackList != null) {
                // The clear after remove leaves this code with no subscriber even when a different
                // callback was passed; the emptied list remains in the map for later subscribeCode
                // calls.
                callbackList.remove(callback);
                callbackList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            listenerLock.unlock();
        }


    }

    @Override
    public <T> void sendValue(int code, T data) {
        try {
            // Subscribers are invoked with the lock held, so a slow subscriber delays
            // registrations on other threads; reentrancy lets a subscriber call subscribeCode on
            // the same thread.
            listenerLock.lock();
            List<SuccessCallback<?>> callbackList = listeners.get(code);

            if (callbackList != null) {
                for (int i = 0; i < callbackList.size(); i++) {
                    try {
                        // Erasure makes this cast unchecked; a mismatched data type throws
                        // ClassCastException from inside onSuccess, caught below so the loop
                        // continues, while any other exception ends delivery in the outer catch.
                        SuccessCallback<T> callback = (SuccessCallback<T>) callbackList.get(i);

                        callback.onSuccess(data);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            listenerLock.unlock();
        }
    }

}
