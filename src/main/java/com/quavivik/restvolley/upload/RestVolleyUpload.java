package com.quavivik.restvolley.upload;

import android.content.Context;

import com.quavivik.restvolley.webapi.request.PostRequest;

import app.core.Journal;

/**
 * A POST that uploads its body on a request engine of its own (a journal's queue) rather than on
 * the app-wide one.
 */
public class RestVolleyUpload extends PostRequest {

    public RestVolleyUpload(Context context) {
        super(context);
    }

    public RestVolleyUpload setRequestEngine(Journal engine) {
        if (engine != null) {
            setRequestQueue(engine.getRequestQueue());
        }
        return this;
    }
}
