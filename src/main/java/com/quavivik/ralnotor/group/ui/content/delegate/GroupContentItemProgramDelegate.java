package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentProgramView;

import java.util.List;

import app.core.GroupHeaderViewHolder;
import app.core.GroupProgramNode;
import app.core.SingleProgramItem;

/**
 * A lesson of a group that has no programme (its lessons listed one a row); a tap opens the lesson.
 */
public class GroupContentItemProgramDelegate extends GroupContentBaseItemDelegate {

    public GroupContentItemProgramDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof SingleProgramItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new GroupHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cc_group_item_content_program, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        SingleProgramItem program = (SingleProgramItem) item;
        GroupContentProgramView programView = holder.itemView.findViewById(R.id.cc_group_content_program_item);
        programView.setGroupId(program.getProgramId());
        programView.bindItem(program.getProgram());
    }
}
