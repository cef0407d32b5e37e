package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.intruder.UploadHandler;
import com.quavivik.js.intruder.UploadIntruder;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * network_upload: sends the file behind a local id to the page's address, with the user's token,
 * and answers the page with the server's reply.
 */
public class NetworkUploadProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        NetworkUploadData uploadData = (NetworkUploadData) data;
        upload(context, uploadData.getLocalId(), uploadData.getUrl(), callback, jsCallback);
    }

    protected void upload(Context context, String localId, String url, final String callback, final JSCallback jsCallback) {
        String path = HJUploadResourceMap.getPath(localId);
        byte[] body = TextUtils.isEmpty(path) ? null : readFile(new File(path));
        if (body == null || TextUtils.isEmpty(url)) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage("localId can not be found").build());
            return;
        }
        PostRequest request = new PostRequest(context).url(url).setBody(body).setContentType("application/octet-stream")
                .addHeader("File-Name", new File(path).getName());
        UploadHandler handler = UploadIntruder.getInstance().getUploadHandler();
        if (handler != null) {
            request.addHeader("access_token", handler.getUserToken() == null ? "" : handler.getUserToken())
                    .addHeader("app_key", handler.getUploadAppKey());
        }
        request.execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").addExtraData("response", response).build());
            }

            @Override
            public void onFail(int statusCode, String response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage(message).addExtraData("code", statusCode).build());
            }
        });
    }

    private static byte[] readFile(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
