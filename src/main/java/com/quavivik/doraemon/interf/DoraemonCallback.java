package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;

/**
 * Given the resource once it is ready to use: first the local copy, then a newer one if the
 * update check brings it.
 */
public interface DoraemonCallback {
    <D extends BaseAssembledResourceModel> void onPreparedFinished(D result);
}
