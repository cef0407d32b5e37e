package com.quavivik.ralnotor.weike.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseVo;
import com.quavivik.ralnotor.weike.R;

import java.util.List;

/**
 * 我的微课列表: a row per micro-lesson (its name, its lessons' count and whether it is on the shelf, status 10),
 * with a "more" button for its actions, and the load-more footer as the last row once it is set. The list is the
 * caller's own; the caller notifies each change.
 */
public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COURSE = 0;

    private static final int TYPE_FOOTER = 1;

    private final List<CourseVo> courses;

    private LoadMoreFooterView footerView;

    private OnItemActionListener listener;

    public CourseListAdapter(List<CourseVo> courses) {
        this.courses = courses;
    }

    public void setFooterView(LoadMoreFooterView footerView) {
        this.footerView = footerView;
    }

    public void setItemListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position < courses.size() ? TYPE_COURSE : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_FOOTER ? footerView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_weike_item_my_weike, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        CourseVo course = courses.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.weike_name)).setText(course.getCourseName());
        ((TextView) row.findViewById(R.id.weike_lesson_count)).setText(String.valueOf(course.getLessonCount()));
        ((TextView) row.findViewById(R.id.weike_status)).setText(course.getCourseStatus() == 10
                ? R.string.cc_weike_off_shelf_course : R.string.cc_weike_action_item_release_shelf);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        row.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size() + (footerView != null ? 1 : 0);
    }

    public interface OnItemActionListener {
        void onMoreClick(int position);

        void onItemClick(int position);
    }
}
