package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.course.R;

import java.util.List;

import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;
import app.core.UncategorizedCatalogueItem;

/**
 * Binds the head of the lessons that belong to no unit: the row has no title, its lessons follow it.
 */
public class CourseNoCatalogueDelegate extends CourseDetailBaseDelegate {
    public CourseNoCatalogueDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return item instanceof UncategorizedCatalogueItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new CourseGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_no_catalogue, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
    }
}
