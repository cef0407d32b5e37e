package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

/**
 * How one type of resource is updated (from the server's update entry) and assembled into the
 * model its users load.
 */
public interface IHandleResourceStrategy<T extends BaseAssembledResourceModel> {

    <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource, HJResourceUpdateModel updateModel);

    <D extends HJKitResource> T generateAssembledResource(Context context, D hjKitResource);
}
