/*
 * Lets the page pick local images and gives back opaque ids instead of file paths. process first
 * sends the page a status 0 reply, then opens the chooser dialog with the requested maximum count
 * and sets a callback on the shared ImageSelectorHelper. On success each path is turned into an id
 * and recorded in HJUploadResourceMap, so later calls can resolve the id back to the path. An
 * empty selection goes to the cancel callback; a failure shows a toast and goes to the fail
 * callback.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.model.FileChooseImageData;

import java.util.ArrayList;
import java.util.List;

import app.core.CipherHolder;
import app.core.ToastUtil;
import app.core.ImageSelectorHelper;

public class FileChooseImageProcessor implements BaseDataProcessor {
    @Override
    public void process(final Context context, BaseJSModelData data, String callbackString, final JSCallback jsCallback) {
        final FileChooseImageData resultData = (FileChooseImageData) data;

        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);

        ImageSelectorHelper.getInstance().showChoosePhotoDialog(context, null, resultData.getMaxPictureCount());

        ImageSelectorHelper.getInstance().setCallback(new ImageSelectorHelper.SelectCallback() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                // A null or empty list goes to the cancel callback with an empty payload.
                if (list != null && list.size() > 0) { // 只有有上传图片的情况下，才转路径数组并调用js方法
                    List resultArray = new ArrayList<>();
                    for (int i=0; i<list.size(); i++) {
                        String path = list.get(i);
                        // Each id is this fixed prefix followed by the encoder's output for the
                        // path, so each distinct path gives its own id string.
                        String resourceID = "hjlocalresource://imageid";
                        String enPath = CipherHolder.Encoder.encode(path);

                        resourceID += enPath;
                        // Records id to path, so the page only ever sees the id and later lookups
                        // by id get the real path back.
                        HJUploadResourceMap.putData(resourceID, path);
                        resultArray.add(resourceID);
                    }

                    // The localIds array keeps the order in which the selector returned the paths.
                    String json = JSONUtil.getInstance()
                            .addExtraData("localIds", resultArray)
                            .build();
                    JSEvent.callJSMethod(jsCallback, resultData.getSuccessCallback(), json);
                } else {
                    JSEvent.callJSMethod(jsCallback, resultData.getCancelCallback(), "");
                }
            }

            @Override
            public void onFailure(String error) {
                // The error is shown to the user and also sent to the page under "message", with
                // no status field.
                ToastUtil.show(context, error);

                String json = JSONUtil.getInstance()
                        .addExtraData("message", error)
                        .build();
                JSEvent.callJSMethod(jsCallback, resultData.getFailCallback(), json);
            }
        });
    }
}
