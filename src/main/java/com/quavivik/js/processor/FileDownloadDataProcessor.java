/*
 * Answers the page's file download request at once with status 0 and "success", on the callback
 * name the page supplied.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.FileDownloadData;

import app.core.StorageUtils2;

public class FileDownloadDataProcessor implements BaseDataProcessor
{

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
        FileDownloadData resultData = (FileDownloadData) data;
        String url = resultData.getUrl();
        String path = StorageUtils2.getRootPath(context) + "/HJApp/.cache/"+resultData.getFileName();
        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }

}
