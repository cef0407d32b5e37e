package com.quavivik.interfaces.http;

import app.core.APIRequest;
import app.core.RequestCallback;

/**
 * One link of the chain of result processors that the request engine (RestVolleyImpl) runs
 * before a request's own callback: each link sees the request and its events and hands them on to
 * the next link, the last one to the request's callback. A processor overrides the events that it
 * works on; the others pass on unchanged.
 */
public abstract class ABLinkedResultProcessor implements RequestCallback {

    private APIRequest request;

    private RequestCallback next;

    public APIRequest getRequest() {
        return request;
    }

    public void setRequest(APIRequest request) {
        this.request = request;
    }

    public RequestCallback getNext() {
        return next;
    }

    public void setNext(RequestCallback next) {
        this.next = next;
    }

    @Override
    public void onRequestStart() {
        if (next != null) {
            next.onRequestStart();
        }
    }

    @Override
    public void onRequestFinish() {
        if (next != null) {
            next.onRequestFinish();
        }
    }

    @Override
    public void onRequestSuccess(int httpCode, String response) {
        if (next != null) {
            next.onRequestSuccess(httpCode, response);
        }
    }

    @Override
    public void onRequestFail(int httpCode, String response, Throwable error) {
        if (next != null) {
            next.onRequestFail(httpCode, response, error);
        }
    }
}
