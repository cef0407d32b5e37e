package com.quavivik.ralnotor.widget.adapterdelegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * One kind of row of a RecyclerView adapter: says which items it shows, creates their view holder
 * and binds an item to it. An {@link AdapterDelegatesManager} picks the delegate for each item.
 *
 * @param <T> the type of the adapter's items
 */
public abstract class AdapterDelegate<T> {

    protected abstract boolean isForViewType(@NonNull T item, int position);

    @NonNull
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull T item, int position, @NonNull RecyclerView.ViewHolder holder,
                                             @NonNull List<Object> payloads);
}
