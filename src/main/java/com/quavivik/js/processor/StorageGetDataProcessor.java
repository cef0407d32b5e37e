package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.StorageGetData;

/**
 * storage_get: answers the value kept under the key, or null when there is none.
 */
public class StorageGetDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        String value = PreferenceHelper.getInstance(context).getStringFrom(StorageSetDataProcessor.STORAGE_NAME, ((StorageGetData) data).getKey(), null);
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").addExtraData("value", value).build());
    }
}
