package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.group.R;

import java.util.List;

import app.core.GroupProgramNode;
import app.core.ToggleProgramGroup;

/**
 * The lessons of a programme that are in no unit, below it when expanded.
 */
public class GroupContentItemUnitOtherDelegate extends GroupContentTextItemDelegate {

    public GroupContentItemUnitOtherDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return item instanceof ToggleProgramGroup;
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        bindText(holder, context.getString(R.string.cc_group_content_unit_other), null);
    }
}
