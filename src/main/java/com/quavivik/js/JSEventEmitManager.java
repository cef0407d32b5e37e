package com.quavivik.js;

import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the events that a page emits (event_emit) to every registered observer.
 */
public class JSEventEmitManager {
    private static final JSEventEmitManager INSTANCE = new JSEventEmitManager();

    private final List<JSEventEmitObserver> mObservers = new ArrayList<>();

    public static JSEventEmitManager getInstance() {
        return INSTANCE;
    }

    public interface JSEventEmitObserver {
        void onJSEmitEvent(EventEmitResult eventEmitResult, String callback, JSCallback jsCallback);
    }

    public void registerJSEmitEventObserver(JSEventEmitObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unRegisterJSEmitEventObserver(JSEventEmitObserver observer) {
        mObservers.remove(observer);
    }

    public void onJSEventEmit(EventEmitResult result, String callback, JSCallback jsCallback) {
        for (JSEventEmitObserver observer : new ArrayList<>(mObservers)) {
            observer.onJSEmitEvent(result, callback, jsCallback);
        }
    }
}
