package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;

/**
 * Told each step of a resource's update; params carries what the step adds ("force_update_url").
 */
public interface DoraemonStatusObserver {
    void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> params);
}
