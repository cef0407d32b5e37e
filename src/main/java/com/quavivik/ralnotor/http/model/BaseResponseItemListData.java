package com.quavivik.ralnotor.http.model;

/**
 * A server reply whose data is one page of items.
 */
public class BaseResponseItemListData<T> extends BaseResponseSingleData<BaseItems<T>> {
}
