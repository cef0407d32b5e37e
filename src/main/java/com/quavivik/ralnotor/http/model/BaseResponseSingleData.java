package com.quavivik.ralnotor.http.model;

/**
 * A server reply that carries one payload object in its data field.
 */
public class BaseResponseSingleData<T> extends BaseResponseData {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
