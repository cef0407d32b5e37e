package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.StorageRemoveData;

/**
 * storage_remove: forgets the value kept under the key.
 */
public class StorageRemoveDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        PreferenceHelper.getInstance(context).removeFrom(StorageSetDataProcessor.STORAGE_NAME, ((StorageRemoveData) data).getKey());
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
    }
}
