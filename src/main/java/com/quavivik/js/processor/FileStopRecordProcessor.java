package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.util.media.JSAudioRecordHelper;

import app.core.CipherHolder;

/**
 * file_stopRecord: stops the recording and answers its local id, which file_startPlay and
 * file_uploadAudio take.
 */
public class FileStopRecordProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        String path = JSAudioRecordHelper.instance(context).stopRecord();
        if (TextUtils.isEmpty(path)) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage("no recording").build());
            return;
        }
        String localId = "hjlocalresource://audioid" + CipherHolder.Encoder.encode(path);
        HJUploadResourceMap.putData(localId, path);
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").addExtraData("localId", localId).build());
    }
}
