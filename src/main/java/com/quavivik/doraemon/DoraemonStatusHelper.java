/*
 * Holds one process-wide list of observers and sends each resource status change to them in the
 * order they were registered. Registering the same observer twice adds it only once, and the
 * two-argument notify passes an empty parameter map.
 */
package com.quavivik.doraemon;

import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.DoraemonStatusObserver;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DoraemonStatusHelper {
    /**
     * Double-checked locking; volatile keeps threads from seeing a half-built instance.
     */
    private static volatile DoraemonStatusHelper sInstance;

    public static DoraemonStatusHelper getInstance(){
        if (sInstance == null){
            synchronized (DoraemonStatusHelper.class){
                if (sInstance == null) sInstance = new DoraemonStatusHelper();
            }
        }
        return sInstance;
    }

    private DoraemonStatusHelper(){}

    private List<DoraemonStatusObserver> mObservers = new LinkedList<>();

    public void registerObserver(DoraemonStatusObserver observer){
        // contains() uses equals, so an observer equal to one already registered is not added.
        if(mObservers!=null&&!mObservers.contains(observer)){
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(DoraemonStatusObserver observer){
        if(mObservers!=null){
            mObservers.remove(observer);
        }
    }

    /**
     * Calls the observers synchronously on the caller's thread, and all of them receive the same
     * params map.
     */
    public void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String,Object> params){
        for(DoraemonStatusObserver observer:mObservers){
            observer.onStateChanged(resource, status, params);
        }
    }

    public void onStateChanged(HJKitResource resource, DoraemonStatus status){
        onStateChanged(resource, status, new HashMap<String, Object>());
    }
}
