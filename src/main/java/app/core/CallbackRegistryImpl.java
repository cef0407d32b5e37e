/*
 * Singleton registry that holds at most one callback per integer code and pushes values to it.
 * addListener stores or replaces a code's callback, removeListener empties that code's list, and
 * sendCodeValue hands a value to whatever is stored. All three share one map guarded by a single
 * reentrant lock, so registration and delivery never overlap.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class CallbackRegistryImpl implements CodeDispatcher {
    /**
     * Created lazily by getInstance using double-checked locking; volatile makes the fully built
     * instance visible to threads that skip the synchronized block.
     */
    private static volatile CallbackRegistryImpl instance = null;
    private static byte[] lock = new byte[0];
    /**
     * Each list holds zero or one callback, because addListener clears a list before adding and
     * removeListener leaves it empty.
     */
    private Map<Integer, List<SuccessCallback<?>>> callbacks = new HashMap<Integer, List<SuccessCallback<?>>>();
    private ReentrantLock callbackLock = new ReentrantLock();

    public static CallbackRegistryImpl getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CallbackRegistryImpl();
                }
            }
        }

        return instance;
    }

    private CallbackRegistryImpl() {
    }

    @Override
    public void addListener(int code, SuccessCallback<?> callback) {
        if (callback == null) {
            return;
        }

        try {
            callbackLock.lock();
            List<SuccessCallback<?>> callbackList = callbacks.get(code);
            if (callbackList == null) {
                callbackList = new ArrayList<SuccessCallback<?>>();
                callbackList.add(callback);
                callbacks.put(code, callbackList);
            } else {
                // 每个code只保留最新的回调
                callbackList.clear();

                callbackList.add(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callbackLock.unlock();
        }
    }

    @Override
    public void removeListener(int code, SuccessCallback<?> notifyCallback) {
        if (notifyCallback == null) {
            return;
        }

        try {
            callbackLock.lock();
            List<SuccessCallback<?>> callbackList = callbacks.get(code);
            if (callbackList != null) {
                // The clear after remove leaves the code with no callback whichever one was
                // passed; the empty list stays in the map and a later addListener reuses it.
                callbackList.remove(notifyCallback);
                callbackList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callbackLock.unlock();
        }


    }

    @Override
    public <T> void sendCodeValue(int code, T notify) {
        try {
            // Callbacks run while the lock is held, so other threads block until delivery
            // finishes; a callback on the same thread may call back into the registry because the
            // lock is reentrant.
            callbackLock.lock();
            List<SuccessCallback<?>> callbackList = callbacks.get(code);

            if (callbackList != null) {
                for (int i = 0; i < callbackList.size(); i++) {
                    try {
                        // The cast is unchecked due to erasure; a payload of the wrong type
                        // surfaces as a ClassCastException from the callback's onSuccess, which
                        // the inner catch logs so the loop goes on.
                        SuccessCallback<T> callback = (SuccessCallback<T>) callbackList.get(i);

                        callback.onSuccess(notify);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callbackLock.unlock();
        }
    }

}
