/*
 * Process-wide hub that passes the lifecycle events of JS-side network requests to registered
 * observers. One lazily created instance holds the observer list. Each notify method loops over
 * that list in registration order, and none of them enforces an order among start, success or
 * fail, and finish. Observers override only the hooks they need, and the four-argument success and
 * failure hooks drop the response holder and forward to the three-argument ones.
 */
package com.quavivik.js.util;

import com.quavivik.js.model.NetworkRequestData;

import java.util.ArrayList;
import java.util.List;

import app.core.ResponseHolder;

public class JSNetworkRequestManager {
    
    private volatile static JSNetworkRequestManager sInstance;
    
    private List<JSNetworkRequestObserver> mObservers = new ArrayList<JSNetworkRequestObserver>();
    
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances. The volatile
     * field makes the new instance visible to the other threads.
     */
    public static JSNetworkRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (JSNetworkRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new JSNetworkRequestManager();
                }
            }
        }
        
        return sInstance;
    }
    
    private JSNetworkRequestManager() {
    }
    
    /**
     * Duplicates are rejected through equals via contains, so an observer added twice is still
     * notified once per event.
     */
    public void registerObserver(JSNetworkRequestObserver observer) {
        if (mObservers != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }
    
    public void unRegisterObserver(JSNetworkRequestObserver observer) {
        if (mObservers != null) {
            mObservers.remove(observer);
        }
    }
    
    /**
     * The list is iterated directly, so an observer must not register or unregister from inside a
     * callback, or the iterator throws ConcurrentModificationException.
     */
    public void onStart(NetworkRequestData request) {
        for (JSNetworkRequestObserver observer : mObservers) {
            observer.onStart(request);
        }
    }
    
    public void onSuccess(NetworkRequestData request, String message, int code, ResponseHolder<String> holder) {
        for (JSNetworkRequestObserver observer : mObservers) {
            observer.onSuccess(request, message, code, holder);
        }
    }
    
    public void onFail(NetworkRequestData request, String message, int code, ResponseHolder<String> holder) {
        for (JSNetworkRequestObserver observer : mObservers) {
            observer.onFail(request, message, code, holder);
        }
    }
    
    public void onFinish(NetworkRequestData request) {
        for (JSNetworkRequestObserver observer : mObservers) {
            observer.onFinish(request);
        }
    }
    
    public static abstract class JSNetworkRequestObserver {
       
        public void onStart(NetworkRequestData request) {
        }
        
        /**
         * By default this forwards to the three-argument overload, so a subclass that doesn't need
         * the holder overrides that one instead.
         */
        public void onSuccess(NetworkRequestData request, String message, int code, ResponseHolder<String> holder) {
            onSuccess(request, message, code);
        }
        
        public void onSuccess(NetworkRequestData request, String message, int code) {
        }
        
        public void onFail(NetworkRequestData request, String message, int code, ResponseHolder<String> holder) {
            onFail(request, message, code);
        }
        
        public void onFail(NetworkRequestData request, String message, int code) {
        }
        
        public void onFinish(NetworkRequestData request) {
        }
        
    }
}
