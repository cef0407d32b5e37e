package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list, read live, so a change to the list shows after
 * notifyDataSetChanged: subclasses make an item's view once (onNewItemView) and bind each item to
 * a view, new or recycled (onBindItemView).
 */
public abstract class BindableAdapter<T> extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<T> mData;

    public BindableAdapter(Context context, List<T> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = onNewItemView(mInflater, parent);
        }
        onBindItemView(convertView, getItem(position), position, parent);
        return convertView;
    }

    protected abstract View onNewItemView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindItemView(View convertView, T item, int position, ViewGroup parent);
}
