/*
 * A process-wide registry of notify actions keyed by class. register starts an action and stores
 * it, unregister releases and removes it, and destroy releases every stored action and drops the
 * context. register, unregister and destroy are synchronized on the singleton, so they don't
 * interleave. init only logs and stores the context.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.core.notify.BaseNotifyAction;

import java.util.HashMap;

public class NotifyActionManager {
    private static final String TAG = NotifyActionManager.class.getSimpleName();
    private static class Holder {
        public static final NotifyActionManager INSTANCE = new NotifyActionManager();
    }
    private Context context;
    private HashMap<Class<?>, Object> actions = new HashMap<>();

    private NotifyActionManager() {

    }

    public static NotifyActionManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        Logger.info(TAG, " init");
        this.context = context;
    }

    public synchronized void destroy() {
        Logger.info(TAG, " destroy");
        for (Class<?> key : actions.keySet()) {
            if (actions.get(key) != null) {
                ((BaseNotifyAction) actions.get(key)).release();
            }
        }
        actions.clear();
        context = null;
    }

    /**
     * A null action is ignored. Registering the same class again replaces the map entry without
     * releasing the earlier action.
     */
    public synchronized <T extends BaseNotifyAction> void register(Class<T> clazz, T action) {
        if (action != null) {
            action.start();
            actions.put(clazz, action);
        }
    }

    public synchronized <T extends BaseNotifyAction> void unregister(Class<T> clazz) {
        BaseNotifyAction action = findAction(clazz);
        if (action != null) {
            action.release();
        }
        // The key is removed even when no action was stored under it.
        actions.remove(clazz);
    }

    private <T extends BaseNotifyAction> T findAction(Class<T> clazz) {
        Object action = actions.get(clazz);
        if (action == null) {
            return null;
        } else {
            // register ties each key to a value of that class, so this cast matches what was
            // stored.
            return clazz.cast(action);
        }
    }
}
