package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;

import java.util.List;

import app.core.GroupExpandableItem;
import app.core.GroupProgramNode;
import app.core.OnActionListener;

/**
 * The count of the lessons shown below it; a tap reverses their order.
 */
public class GroupContentItemCountSortDelegate extends GroupContentTextItemDelegate {
    private OnActionListener sortListener;

    public void setSortListener(OnActionListener sortListener) {
        this.sortListener = sortListener;
    }

    public GroupContentItemCountSortDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof GroupExpandableItem;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        bindText(holder, context.getString(R.string.cc_group_content_count_format, ((GroupExpandableItem) item).getIndex()),
                v -> {
                    if (sortListener != null) {
                        sortListener.onComplete();
                    }
                });
    }
}
