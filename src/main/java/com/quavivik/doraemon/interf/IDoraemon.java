package com.quavivik.doraemon.interf;

import android.content.Context;

import java.util.List;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

/**
 * The resource service as its clients see it: a resource is registered once, then loaded as its
 * assembled model.
 */
public interface IDoraemon {

    void registerResource(Context context, HJKitResource resource);

    void registerResources(Context context, List<HJKitResource> resources);

    BaseAssembledResourceModel loadResource(Context context, HJKitResource resource);

    /** Loads the resource; the callback gets the local model, then an online one if an update forces it. */
    void loadResource(Context context, HJKitResource resource, DoraemonCallback callback);

    /** Brings the resources' local versions up to date, then checks the server for updates. */
    void sync(Context context, List<HJKitResource> resources);
}
