package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

import java.util.List;

import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;
import app.core.TitleItem;

/**
 * Binds the section titles of the course detail list (ratings, catalogue).
 */
public class CourseDetailTagDelegate extends CourseDetailBaseDelegate {
    public CourseDetailTagDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return item instanceof TitleItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_detail_tag, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((TagViewHolder) holder).titleText.setText(((TitleItem) item).getTitle());
    }

    class TagViewHolder extends CourseGroupViewHolder {
        private TextView titleText;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.course_detail_tag_text_view);
        }
    }
}
