package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;

import java.util.List;

import app.core.GroupProgramNode;
import app.core.GroupViewItem;

/**
 * The place of a group's lessons when it has none to list.
 */
public class GroupContentItemSeriesHolderDelegate extends GroupContentTextItemDelegate {

    public GroupContentItemSeriesHolderDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof GroupViewItem;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        bindText(holder, context.getString(R.string.cc_core_loading_status_empty), null);
    }
}
