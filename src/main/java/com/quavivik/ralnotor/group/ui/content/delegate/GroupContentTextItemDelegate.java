package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;

import app.core.GroupHeaderViewHolder;

/**
 * A row of the group content list that shows one line of text (a count, a unit's or programme's name, a status).
 */
public abstract class GroupContentTextItemDelegate extends GroupContentBaseItemDelegate {

    public GroupContentTextItemDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new GroupHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cc_group_item_content_text, parent, false));
    }

    /** Shows the text in the row; a tap runs the action, or does nothing when it is null. */
    protected void bindText(RecyclerView.ViewHolder holder, CharSequence text, View.OnClickListener action) {
        TextView textView = holder.itemView.findViewById(R.id.cc_group_content_item_text);
        textView.setText(text);
        textView.setOnClickListener(action);
        textView.setClickable(action != null);
    }
}
