package com.quavivik.hsrating.legacy.api.apimodel;

/**
 * A response whose payload is one object.
 */
public class BaseRequestSingleData<T> extends BaseRequestData {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
