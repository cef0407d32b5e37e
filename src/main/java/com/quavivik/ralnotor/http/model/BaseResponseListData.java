package com.quavivik.ralnotor.http.model;

import java.util.List;

/**
 * A server reply that carries a list of payload objects in its data field.
 */
public class BaseResponseListData<T> extends BaseResponseData {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
