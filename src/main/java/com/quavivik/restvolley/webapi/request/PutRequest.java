package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A PUT request with a body.
 */
public class PutRequest extends BodyRequest<PutRequest> {

    public PutRequest(Context context) {
        super(context, Request.Method.PUT);
    }
}
