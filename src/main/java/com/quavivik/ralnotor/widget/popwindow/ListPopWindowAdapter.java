/*
 * Base adapter for ListPopWindow rows: ListPopWindow injects context, configuration and item list
 * through the setters, this class answers count, item and id from that list, and subclasses build
 * each row in getView.
 */
package com.quavivik.ralnotor.widget.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListPopWindowAdapter extends BaseAdapter{
    protected Context context;
    protected ListPopWindow.ItemConfiguration itemConfiguration = null;
    protected List<PopWindowItem> popWindowItemList;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setItemConfiguration(ListPopWindow.ItemConfiguration itemConfiguration) {
        this.itemConfiguration = itemConfiguration;
    }

    public void setPopWindowItemList(List<PopWindowItem> popWindowItemList) {
        this.popWindowItemList = popWindowItemList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return popWindowItemList != null ? popWindowItemList.size() : 0;
    }

    @Override
    public PopWindowItem getItem(int position) {
        return popWindowItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
