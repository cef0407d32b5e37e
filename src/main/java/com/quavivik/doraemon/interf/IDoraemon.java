package com.quavivik.doraemon.interf;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.List;

/**
 * The resource service as its clients see it: a resource is registered once, then loaded as its
 * assembled model.
 */
public interface IDoraemon {

    void registerResource(Context context, HJKitResource resource);

    void registerResources(Context context, List<HJKitResource> resources);

    BaseAssembledResourceModel loadResource(Context context, HJKitResource resource);

    /**
     * Hands the local copy to the callback at once, then a newer one if the update check brings it.
     */
    void loadResource(Context context, HJKitResource resource, DoraemonCallback callback);

    /**
     * Brings the resources' versions in use up to date, then checks for newer ones.
     */
    void sync(Context context, List<HJKitResource> resources);
}
