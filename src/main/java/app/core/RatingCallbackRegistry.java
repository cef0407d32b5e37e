/*
 * Keeps three in-memory tables of callbacks: action handlers grouped by string key, plus time and
 * cancel callbacks keyed by a long id. Each table is read by its matching dispatch or notify call.
 * requestCode is only used by dispatch, which passes it on to the handler.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RatingCallbackRegistry implements MediaEventListener {

    private HashMap<String, List<ActionHandler>> listenersByKey = new HashMap<>();
    private HashMap<Long, PlaybackCallback> timeListeners = new HashMap<>();
    private HashMap<Long, LongCallback> cancelListeners = new HashMap<>();

    @Override
    public void addListener(int requestCode, String key, ActionHandler handler) {
        List<ActionHandler> handlers = listenersByKey.get(key);
        if (handlers == null) {
            handlers = new ArrayList<>();
        }
        // Appends without checking for an existing copy, so registering the same handler twice
        // stores it twice.
        handlers.add(handler);
        listenersByKey.put(key, handlers);
    }

    @Override
    public void removeListener(int requestCode, String key, ActionHandler handler) {
        List<ActionHandler> handlers = listenersByKey.get(key);
        if (!CollectionUtils.isEmpty(handlers) && handlers.contains(handler)) {
            // List.remove drops only the first occurrence of a handler that was added more than
            // once.
            handlers.remove(handler);
        }
        // When the key had no list, this stores null under it.
        listenersByKey.put(key, handlers);
    }

    @Override
    public boolean dispatch(Context context, int requestCode, String key) {
        List<ActionHandler> handlers = listenersByKey.get(key);
        if (!CollectionUtils.isEmpty(handlers)) {
            // Only the first handler registered for the key runs, and its result becomes
            // dispatch's result; the rest are not called.
            ActionHandler handler = handlers.get(0);
            return handler.handle(context, requestCode, key);
        }
        return false;
    }

    @Override
    public void registerTimeListener(long commandId, PlaybackCallback cb) {
        timeListeners.put(commandId, cb);
    }

    @Override
    public void unregisterTimeListener(long commandId) {
        timeListeners.remove(commandId);
    }

    @Override
    public void notifyTimeListener(long curTime, boolean isShow, boolean isEnd, boolean isPauseMedia) {
        // The lookup uses curTime as the map key, so a callback runs only when the time passed
        // equals the id it was registered under.
        PlaybackCallback cb = timeListeners.get(curTime);
        if (cb != null) {
            cb.onTimeNotify(curTime, isShow, isEnd, isPauseMedia);
        }
    }

    @Override
    public void registerCancelListener(long commandId, LongCallback cb) {
        cancelListeners.put(commandId, cb);
    }

    @Override
    public void unregisterCancelListener(long commandId, LongCallback cb) {
        // Removes by id alone; the cb argument is not compared.
        cancelListeners.remove(commandId);
    }

    @Override
    public void notifyCancelListener(long commandId) {
        LongCallback cb = cancelListeners.get(commandId);
        if (cb != null) {
            cb.onCancel(commandId);
        }
    }
}
