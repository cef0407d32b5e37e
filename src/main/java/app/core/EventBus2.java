/*
 * Singleton keeping, per string flag, a list of callbacks and a done marker in two separate
 * HashMaps. Callers register and unregister callbacks under a flag, mark the flag done, and ask
 * whether it is done or how many callbacks it holds; removeKey drops both entries for a flag.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按标识保存回调列表和完成状态
 */
public class EventBus2 {
    private static volatile EventBus2 instance;

    public static EventBus2 getInstance() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) {
                    instance = new EventBus2();
                }
            }
        }
        return instance;
    }

    private HashMap<String, List<Callback>> callbacks = new HashMap<>();
    private HashMap<String, Boolean> flags = new HashMap<>();

    private EventBus2() {
    }

    /**
     * The flag's list is created on first add, and duplicates are not checked, so the same
     * callback added twice is stored and counted twice.
     */
    public void addCallback(String flag, Callback callback) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        List<Callback> callbackList = callbacks.get(flag);
        if (callbackList == null) {
            List<Callback> list = new ArrayList<>();
            list.add(callback);
            callbacks.put(flag, list);
        } else {
            callbackList.add(callback);
        }
    }

    public void removeCallback(String flag, Callback callback) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        List<Callback> callbackList = callbacks.get(flag);
        if (callbackList != null) {
            // Removes only the first matching entry, so a callback added twice needs two removals.
            callbackList.remove(callback);
        }
    }

    public void release(String flag) {
    }

    public void markDone(String flag) {
        flags.put(flag, true);
    }

    public boolean isDone(String flag) {

        // A flag never marked done, or already removed, reads as false instead of unboxing a null
        // Boolean.
        return flags.get(flag) != null ? flags.get(flag) : false;

    }

    /**
     * Clears both the done marker and the callback list for the flag; the result is false in every
     * case.
     */
    public boolean removeKey(String flag) {
        flags.remove(flag);
        callbacks.remove(flag);
        return false;
    }

    public int countCallbacks(String flag) {
        // An unknown flag counts as zero callbacks.
        if (callbacks.get(flag) != null) {
            return callbacks.get(flag).size();
        }
        return 0;
    }

    public interface Callback {
        void onChanged();
    }
}
