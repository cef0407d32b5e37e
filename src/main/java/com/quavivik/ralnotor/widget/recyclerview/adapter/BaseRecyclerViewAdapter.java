package com.quavivik.ralnotor.widget.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * An adapter over a list of items, one row each; a null list shows no rows.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mDataList;

    public BaseRecyclerViewAdapter(List<T> dataList) {
        this.mDataList = dataList;
    }

    public void setDataList(List<T> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
