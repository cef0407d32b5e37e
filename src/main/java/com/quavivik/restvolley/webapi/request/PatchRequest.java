package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A PATCH request with a body.
 */
public class PatchRequest extends BodyRequest<PatchRequest> {

    public PatchRequest(Context context) {
        super(context, Request.Method.PATCH);
    }
}
