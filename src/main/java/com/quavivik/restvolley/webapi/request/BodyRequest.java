package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A request that carries a body: the one given to setBody (an empty text is none), else its params
 * as a URL-encoded form.
 * A String body is sent as JSON and an entity as its own type; a byte[] body as the type given to
 * setContentType. A Content-Type header given to addHeader comes before all of these.
 */
public abstract class BodyRequest<R extends BodyRequest> extends RestVolleyRequest<R> {

    private byte[] mBody;
    private String mBodyContentType;

    protected BodyRequest(Context context, int method) {
        super(context, method);
    }

    public R setBody(String body) {
        try {
            mBody = body == null || body.isEmpty() ? null : body.getBytes(mCharset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset " + mCharset, e);
        }
        mBodyContentType = "application/json; charset=" + mCharset;
        return self();
    }

    public R setBody(byte[] body) {
        mBody = body;
        mBodyContentType = null;
        return self();
    }

    public R setBody(HttpEntity entity) {
        if (entity == null) {
            mBody = null;
            return self();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            entity.writeTo(out);
        } catch (IOException e) {
            throw new IllegalArgumentException("unreadable entity", e);
        }
        mBody = out.toByteArray();
        Header contentType = entity.getContentType();
        mBodyContentType = contentType != null ? contentType.getValue() : null;
        return self();
    }

    @Override
    protected boolean hasBody() {
        return true;
    }

    @Override
    protected byte[] getBody() {
        if (mBody != null) {
            return mBody;
        }
        try {
            return getUrlParams().isEmpty() ? null : encodeParams().getBytes(mCharset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset " + mCharset, e);
        }
    }

    @Override
    protected String getBodyContentType() {
        if (mBody == null) {
            return "application/x-www-form-urlencoded; charset=" + mCharset;
        }
        return mBodyContentType != null ? mBodyContentType : mContentType;
    }
}
