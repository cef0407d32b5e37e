package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.util.JSNetworkRequestManager;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

import app.core.ResponseHolder;

/**
 * network_request: the app sends the page's request (GET unless the method is POST) and answers
 * the page with the status code and the body; JSNetworkRequestManager's observers hear of it.
 */
public class NetworkRequestDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, final String callback, final JSCallback jsCallback) {
        final NetworkRequestData request = (NetworkRequestData) data;
        if (TextUtils.isEmpty(request.getUrl())) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage("url is empty").build());
            return;
        }
        RestVolleyRequest<?> restRequest = "POST".equalsIgnoreCase(request.getMethod()) ? new PostRequest(context) : new GetRequest(context);
        restRequest.url(request.getUrl());
        if (request.getHeaders() != null) {
            restRequest.addHeaders(request.getHeaders());
        }
        if (request.getParams() != null) {
            for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
                restRequest.addParams(param.getKey(), param.getValue());
            }
        }
        JSNetworkRequestManager.getInstance().onStart(request);
        restRequest.execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String body, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                JSNetworkRequestManager.getInstance().onSuccess(request, message, statusCode,
                        new ResponseHolder<>(statusCode, headers, body, notModified, networkTimeMs, message));
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success")
                        .addExtraData("code", statusCode).addExtraData("response", body).build());
            }

            @Override
            public void onFail(int statusCode, String body, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                JSNetworkRequestManager.getInstance().onFail(request, message, statusCode,
                        new ResponseHolder<>(statusCode, headers, body, notModified, networkTimeMs, message));
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage(message)
                        .addExtraData("code", statusCode).addExtraData("response", body).build());
            }

            @Override
            public void onFinished(RestVolleyRequest<RestVolleyRequest> restVolleyRequest) {
                JSNetworkRequestManager.getInstance().onFinish(request);
            }
        });
    }
}
