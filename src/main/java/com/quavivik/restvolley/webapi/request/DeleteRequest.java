package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A DELETE request. It sends its params in the URL query, or as a body when made with
 * withBody true.
 */
public class DeleteRequest extends BodyRequest<DeleteRequest> {

    private final boolean mWithBody;

    public DeleteRequest(Context context) {
        this(context, false);
    }

    public DeleteRequest(Context context, boolean withBody) {
        super(context, Request.Method.DELETE);
        mWithBody = withBody;
    }

    @Override
    protected boolean hasBody() {
        return mWithBody;
    }

    @Override
    protected byte[] getBody() {
        return mWithBody ? super.getBody() : null;
    }
}
