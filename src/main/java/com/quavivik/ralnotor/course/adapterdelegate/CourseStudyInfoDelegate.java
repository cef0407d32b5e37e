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
import app.core.CourseHeaderItem;

/**
 * Binds the head of the study list: the course's title, how many of its lessons are finished, and the current
 * lesson (hidden when there is none).
 */
public class CourseStudyInfoDelegate extends CourseDetailBaseDelegate {
    public CourseStudyInfoDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return item instanceof CourseHeaderItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new StudyInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_study_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        CourseHeaderItem header = (CourseHeaderItem) item;
        StudyInfoViewHolder infoHolder = (StudyInfoViewHolder) holder;
        infoHolder.titleText.setText(header.getTitle());
        infoHolder.progressText.setText(context.getString(R.string.cc_course_study_progress_format,
                String.valueOf(header.getFinishCount()), String.valueOf(header.getLessonCount())));
        if (TextUtils.isEmpty(header.getCurrentLessonName())) {
            infoHolder.lessonText.setVisibility(View.GONE);
        } else {
            infoHolder.lessonText.setVisibility(View.VISIBLE);
            infoHolder.lessonText.setText(header.getCurrentLessonName());
        }
    }

    class StudyInfoViewHolder extends CourseGroupViewHolder {
        private TextView titleText;
        private TextView progressText;
        private TextView lessonText;

        public StudyInfoViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.course_study_title_text_view);
            progressText = (TextView) itemView.findViewById(R.id.course_study_progress_text_view);
            lessonText = (TextView) itemView.findViewById(R.id.course_study_lesson_text_view);
        }
    }
}
