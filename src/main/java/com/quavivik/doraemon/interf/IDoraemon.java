package com.quavivik.doraemon.interf;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

/**
 * The resource service as its clients see it: a resource is registered once, then loaded as its
 * assembled model.
 */
public interface IDoraemon {

    void registerResource(Context context, HJKitResource resource);

    BaseAssembledResourceModel loadResource(Context context, HJKitResource resource);
}
