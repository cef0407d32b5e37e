/*
 * Base response callback that treats a BasicResponce with non-zero status as a failure even when
 * the HTTP call succeeded; other results are only logged.
 */
package com.quavivik.account.api;

import com.quavivik.account.api.model.base.BasicResponce;

import java.util.Map;

import app.core.Logger;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class AccountSDKAPIRestVolleyCallback<T> extends ResponseCallback<T> {

    @Override
    public void onSuccess(int statusCode, T responseObject, Map<String, String> headers, boolean isCache, long contentLength, String originalContent) {
        //这里做模板
        if(responseObject instanceof BasicResponce){
            BasicResponce t = (BasicResponce) responseObject;
            // Status 0 means success; any other value goes to onFail with the same arguments, and
            // onSuccess stops there.
            if(t.getStatus() != 0){
                onFail(statusCode,responseObject,headers,isCache,contentLength,originalContent);
                return;
            }
        }
        Logger.i("onSuccess : " + responseObject.toString());
    }

    @Override
    public void onFail(int errorCode, T responseObject, Map<String, String> headers, boolean isCache, long contentLength, String originalContent) {
        Logger.i("onFail : " + responseObject.toString());
    }
}
