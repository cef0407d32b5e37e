package com.quavivik.ralnotor.widget.adapterdelegate;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Holds the delegates of an adapter, each under its own view type (the order they were added in),
 * and hands each call of the adapter to the delegate of the item or view type.
 *
 * @param <T> the type of the adapter's items
 */
public class AdapterDelegatesManager<T> {

    private final SparseArrayCompat<AdapterDelegate<T>> delegates = new SparseArrayCompat<>();

    public AdapterDelegatesManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        delegates.put(viewType, delegate);
        return this;
    }

    /**
     * The view type of the first delegate that takes the item.
     *
     * @throws IllegalStateException when no delegate takes it
     */
    public int getItemViewType(@NonNull T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalStateException("No AdapterDelegate added for the item at position " + position);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T item, int position, @NonNull RecyclerView.ViewHolder holder) {
        onBindViewHolder(item, position, holder, Collections.emptyList());
    }

    public void onBindViewHolder(@NonNull T item, int position, @NonNull RecyclerView.ViewHolder holder,
                                 List payloads) {
        @SuppressWarnings("unchecked")
        List<Object> given = payloads != null ? (List<Object>) payloads : Collections.emptyList();
        getDelegate(getItemViewType(item, position)).onBindViewHolder(item, position, holder, given);
    }

    private AdapterDelegate<T> getDelegate(int viewType) {
        AdapterDelegate<T> delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No AdapterDelegate added for view type " + viewType);
        }
        return delegate;
    }
}
