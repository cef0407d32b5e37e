package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;

/**
 * Hears each step of a resource's update, with the step's values (such as "force_update_url").
 */
public interface DoraemonStatusObserver {

    void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> params);
}
