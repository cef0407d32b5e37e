package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over a list: subclasses make an item's view once (onNewItemView) and bind each
 * item to a view, new or recycled (onBindItemView).
 */
public abstract class BaseGridAdapter extends BaseAdapter {
    protected final Context mContext;

    protected List mData;

    public BaseGridAdapter(Context context, List data) {
        mContext = context;
        mData = data == null ? new ArrayList() : data;
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = onNewItemView(LayoutInflater.from(mContext), parent);
        }
        onBindItemView(convertView, getItem(position), position, parent);
        return convertView;
    }

    protected abstract View onNewItemView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindItemView(View convertView, Object item, int position, ViewGroup parent);
}
