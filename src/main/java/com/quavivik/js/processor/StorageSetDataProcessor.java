package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.StorageSetData;

/**
 * storage_set: keeps a value for the pages under a key, in the app's preferences.
 */
public class StorageSetDataProcessor implements BaseDataProcessor {
    public static final String STORAGE_NAME = "js_storage";

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        StorageSetData setData = (StorageSetData) data;
        if (TextUtils.isEmpty(setData.getKey())) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage("key is empty").build());
            return;
        }
        PreferenceHelper.getInstance(context).putStringTo(STORAGE_NAME, setData.getKey(), setData.getValue());
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
    }
}
