package com.quavivik.ralnotor.module.timetable.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;

import java.util.List;

/**
 * The timetable's courses in their time line: the date and time that heads a run of one start day,
 * the day's mark (highlighted where the day holds a replay running over several days), the
 * course's title and its start and end. A tap on a course goes to the item click listener.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(CourseInfoVO.CourseItem info, int position);
    }

    private final List<CourseInfoVO.CourseItem> items;
    private OnItemClickListener onItemClickListener;

    public CourseAdapter(List<CourseInfoVO.CourseItem> items, int mode) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The first page: the list holds just these courses. */
    public void setItems(List<CourseInfoVO.CourseItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** A later page, after the courses shown. */
    public void addItems(List<CourseInfoVO.CourseItem> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /** An earlier page, before the courses shown. */
    public void addItemsBefore(List<CourseInfoVO.CourseItem> newItems) {
        items.addAll(0, newItems);
        notifyItemRangeInserted(0, newItems.size());
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timetable_course, parent, false));
    }

    @Override
    public void onBindViewHolder(final CourseViewHolder holder, final int position) {
        final CourseInfoVO.CourseItem item = items.get(position);
        String dateTime = item.getDisplay_date_time();
        holder.dateText.setVisibility(dateTime == null || dateTime.isEmpty() ? View.GONE : View.VISIBLE);
        holder.dateText.setText(dateTime);
        holder.markView.setVisibility(item.isMarkVisiable() ? View.VISIBLE : View.INVISIBLE);
        holder.markView.setBackgroundResource(item.isMMarkHightLight() ? R.color.timetable_calendar_current_day_txt_color
                : R.color.timetable_calendar_day_color);
        holder.titleText.setText(item.getTitle());
        holder.timeText.setText(holder.itemView.getContext().getString(R.string.timetable_course_time_format,
                item.getStartDate(), item.getEndDate()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(item, current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final View markView;
        final TextView titleText;
        final TextView timeText;

        CourseViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_course_date);
            markView = itemView.findViewById(R.id.view_course_mark);
            titleText = (TextView) itemView.findViewById(R.id.tv_course_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_course_time);
        }
    }
}
