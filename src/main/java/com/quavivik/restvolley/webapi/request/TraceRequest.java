package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A TRACE request; its params go into the URL query.
 */
public class TraceRequest extends RestVolleyRequest<TraceRequest> {

    public TraceRequest(Context context) {
        super(context, Request.Method.TRACE);
    }
}
