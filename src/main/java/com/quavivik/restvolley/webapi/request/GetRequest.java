package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A GET request; its params go into the URL query.
 */
public class GetRequest extends RestVolleyRequest<GetRequest> {

    public GetRequest(Context context) {
        super(context, Request.Method.GET);
    }
}
