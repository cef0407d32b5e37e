/*
 * Adapter delegate that claims CatalogueEmptyItem instances in the course detail list and inflates
 * a fixed row layout for them; binding sets no data, so the row shows only what the layout
 * defines.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.course.R;

import java.util.List;

import app.core.CatalogueEmptyItem;
import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;

public class CourseCatalogueEmptyDelegate extends CourseDetailBaseDelegate {
    public CourseCatalogueEmptyDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return isEmptyItem(item, position);
    }

    protected boolean isEmptyItem(@NonNull CourseDetailItem item, int position) {
        // Matches on type alone; position is ignored.
        return item instanceof CatalogueEmptyItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_catalogue_empty, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        bindEmpty(item, position, holder, payloads);
    }

    protected void bindEmpty(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
    }

    /**
     * Extends CourseGroupViewHolder so the row is a group holder like the other catalogue rows;
     * the override adds nothing to the base handling.
     */
    class EmptyViewHolder extends CourseGroupViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter adapter, boolean expanded) {
            super.onExpandStatusChanged(adapter, expanded);
        }
    }

}
