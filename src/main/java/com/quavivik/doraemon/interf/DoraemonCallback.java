package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;

/**
 * Gets a loaded resource's model: the local one first, and an online one when an update forces it.
 */
public interface DoraemonCallback {

    <D extends BaseAssembledResourceModel> void onPreparedFinished(D result);
}
