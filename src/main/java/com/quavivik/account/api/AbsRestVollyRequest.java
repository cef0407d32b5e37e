/*
 * Turns a relative path and a parameter map into a signed REST call against the subclass's base
 * URL. Each verb method builds a request whose logged form shows only its URL, joins getMainUrl()
 * with the path, and copies every map entry into the request. It then wraps the request in
 * AccountSDKAPIRequestWrapper, which adds headers, the signature and the retry policy, and
 * executes it with the response class and callback. request() is an integer-coded entry point that
 * always asks for a String body.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.restvolley.webapi.request.DeleteRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.PutRequest;

import java.io.Serializable;
import java.util.Map;

import app.core.Logger;
import com.quavivik.restvolley.webapi.ResponseCallback;

public abstract class AbsRestVollyRequest {

    /**
     * Base URL put in front of every path; it is read again for each call, so a subclass may
     * return different values over time.
     */
    protected abstract String getMainUrl();


    /**
     * Dispatches by numeric code: 0 is GET, 1 POST, 2 PUT, 3 DELETE, each parsed as String. Any
     * other code, for example 5, falls to default, sends nothing and never calls cb.
     */
    public void request(Context ctx, int reqMethod, String reqUrl, ResponseCallback<String> cb, Map<String, Object> params) {
        //普通的执行网络请求
        switch (reqMethod) {
            case 0: // GET
                get(ctx, reqUrl, String.class, cb, params);
                break;
            case 1: // POST
                post(ctx, reqUrl, String.class, cb, params);
                break;
            case 2: // PUT
                put(ctx, reqUrl, String.class, cb, params);
                break;
            case 3: // DELETE
                delete(ctx, reqUrl, String.class, cb, params);
                break;
            default:
                break;
        }
    }

    protected <T extends Serializable> void post(Context ctx, String path, final Class<T> cls, ResponseCallback<T> cb, Map<String, Object> map) {
        // Overrides toString so the debug log line shows only the URL, not the parameters or
        // headers.
        PostRequest req = new PostRequest(ctx) {
            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("url : ").append(getUrl());
                sb.append('}');
                return sb.toString();
            }
        };
        req.url(getMainUrl(), path);
        // A null map sends the request without parameters; each key is copied with its value as
        // is, nulls included.
        if (map != null) {
            for (String key : map.keySet()) {
                req.addParams(key, map.get(key));
            }
        }
        Logger.d("postRequest -- " + req.toString());
        // The wrapper computes its signature when it is built, so all parameters must be added
        // before this line or they would not be signed.
        AccountSDKAPIRequestWrapper accountSDKAPIRequestWrapper = new AccountSDKAPIRequestWrapper(req);
        accountSDKAPIRequestWrapper.getAPIRequest().execute(cls, cb);
    }

    /**
     * Same steps as post, but builds a GetRequest.
     */
    protected <T extends Serializable> void get(Context ctx, String path, final Class<T> cls, ResponseCallback<T> cb, Map<String, Object> map) {
        GetRequest req = new GetRequest(ctx) {
            @Override
            public String toString() {
                StringBuffer sb = new StringBuffer();
                sb.append("{");
                sb.append("url : ").append(getUrl());
                sb.append('}');
                return sb.toString();
            }
        };
        req.url(getMainUrl(), path);
        if (map != null) {
            for (String key : map.keySet()) {
                req.addParams(key, map.get(key));
            }
        }
        Logger.d("getRequest -- " + req.toString());
        AccountSDKAPIRequestWrapper accountSDKAPIRequestWrapper = new AccountSDKAPIRequestWrapper(req);
        accountSDKAPIRequestWrapper.getAPIRequest().execute(cls, cb);
    }

    /**
     * Same steps as post, but builds a PutRequest.
     */
    protected <T extends Serializable> void put(Context ctx, String path, final Class<T> cls, ResponseCallback<T> cb, Map<String, Object> map) {

        PutRequest req = new PutRequest(ctx) {
            @Override
            public String toString() {
                StringBuffer sb = new StringBuffer();
                sb.append("{");
                sb.append("url : ").append(getUrl());
                sb.append('}');
                return sb.toString();
            }
        };
        req.url(getMainUrl(), path);
        if (map != null) {
            for (String key : map.keySet()) {
                req.addParams(key, map.get(key));
            }
        }
        Logger.d("putRequest -- " + req.toString());
        AccountSDKAPIRequestWrapper accountSDKAPIRequestWrapper = new AccountSDKAPIRequestWrapper(req);
        accountSDKAPIRequestWrapper.getAPIRequest().execute(cls, cb);
    }

    /**
     * Same steps as post, but builds a DeleteRequest.
     */
    protected <T extends Serializable> void delete(Context ctx, String path, final Class<T> cls, ResponseCallback<T> cb, Map<String, Object> map) {
        DeleteRequest req = new DeleteRequest(ctx) {
            @Override
            public String toString() {
                StringBuffer sb = new StringBuffer();
                sb.append("{");
                sb.append("url : ").append(getUrl());
                sb.append('}');
                return sb.toString();
            }
        };
        req.url(getMainUrl(), path);
        if (map != null) {
            for (String key : map.keySet()) {
                req.addParams(key, map.get(key));
            }
        }
        Logger.d("deleteRequest -- " + req.toString());
        AccountSDKAPIRequestWrapper accountSDKAPIRequestWrapper = new AccountSDKAPIRequestWrapper(req);
        accountSDKAPIRequestWrapper.getAPIRequest().execute(cls, cb);
    }

}
