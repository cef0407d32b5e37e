package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

/**
 * How one resource type takes in a newer version and hands out the version in use.
 */
public interface IHandleResourceStrategy<T extends BaseAssembledResourceModel> {
    <D extends HJKitResource> void onHandleResource(Context context, D resource, HJResourceUpdateModel updateModel);

    <D extends HJKitResource> T generateAssembledResource(Context context, D resource);
}
