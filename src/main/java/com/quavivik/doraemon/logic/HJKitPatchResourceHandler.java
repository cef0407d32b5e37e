/*
 * Resource strategy for patch-type MMP packages that does no work. Handling a resource has no
 * effect and assembly always returns null, so callers receive no model for patch resources.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.HJKitPatchAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

/**
 * 补丁型MMP资源包处理器
 *
 */
public class HJKitPatchResourceHandler implements IHandleResourceStrategy<HJKitPatchAssembledResourceModel> {
    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource, HJResourceUpdateModel updateModel) {

    }

    @Override
    public <D extends HJKitResource> HJKitPatchAssembledResourceModel generateAssembledResource(Context context, D hjKitResource) {
        return null;
    }
}
