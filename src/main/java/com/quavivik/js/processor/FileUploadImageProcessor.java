package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.util.JSApiUtils;

/**
 * file_uploadImage: sends the file behind the local id to the app's file service.
 */
public class FileUploadImageProcessor extends NetworkUploadProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        upload(context, ((FileUploadImageData) data).getLocalId(), JSApiUtils.getUploadUrl(), callback, jsCallback);
    }
}
