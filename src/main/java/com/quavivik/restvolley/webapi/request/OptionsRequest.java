package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A OPTIONS request; its params go into the URL query.
 */
public class OptionsRequest extends RestVolleyRequest<OptionsRequest> {

    public OptionsRequest(Context context) {
        super(context, Request.Method.OPTIONS);
    }
}
