/*
 * Base for the content list's adapter delegates over ContentInfoHolder items, holding the Context
 * used for resources and an optional shared RecyclerView view pool; the one-argument constructor
 * leaves the pool null.
 */
package com.quavivik.ralnotor.content.ui.content.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegate;

import app.core.ContentInfoHolder;

public abstract class ContentBaseItemDelegate extends AdapterDelegate<ContentInfoHolder> {

    public Context context;
    protected RecyclerView.RecycledViewPool recycledViewPool;

    public ContentBaseItemDelegate(Context context) {
        this(context, null);
    }

    public ContentBaseItemDelegate(Context context, RecyclerView.RecycledViewPool recycledViewPool) {
        this.context = context;
        this.recycledViewPool = recycledViewPool;
    }

    /**
     * Needs a non-null context; both constructors store it as given.
     */
    protected Resources getResources() {
        return context.getResources();
    }


}
