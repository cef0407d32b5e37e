package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

import java.util.List;

import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;
import app.core.IntroItem;

/**
 * Binds the course's introduction; a course without one shows the row's empty text.
 */
public class CourseDetailIntroDelegate extends CourseDetailBaseDelegate {
    public CourseDetailIntroDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return item instanceof IntroItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new IntroViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_detail_intro, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        IntroItem introItem = (IntroItem) item;
        IntroViewHolder introHolder = (IntroViewHolder) holder;
        if (TextUtils.isEmpty(introItem.getCourseIntro())) {
            introHolder.introText.setText(R.string.cc_course_detail_intro_empty);
        } else {
            introHolder.introText.setText(introItem.getCourseIntro());
        }
    }

    class IntroViewHolder extends CourseGroupViewHolder {
        private TextView introText;

        public IntroViewHolder(View itemView) {
            super(itemView);
            introText = (TextView) itemView.findViewById(R.id.course_detail_intro_text_view);
        }
    }
}
