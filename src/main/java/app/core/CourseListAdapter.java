/*
 * Binds a list of CourseInfo to rows that show a cover, a name, a study progress label and a
 * validity label. Charged courses whose remaining days have run out are shown disabled and masked.
 * Taps go through a RecyclerItemClickListener that is kept across attaches, and the
 * OnItemClickListener receives the row view with its adapter position in the tag. Views are
 * recycled and reset() clears only the texts and the cover, so binding sets the enabled state,
 * mask, colours and progress visibility in every branch.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.widget.RecyclerItemClickListener;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, not copied, and getItemCount reads it on each call, so it
     * reflects later changes to the same list.
     */
    private List<CourseInfo> courses;

    private Context context;
    private OnItemClickListener itemClickListener = null;
    private RecyclerItemClickListener itemTouchListener = null;

    public CourseListAdapter(Context context, List<CourseInfo> courseVos) {
        this.context = context;
        this.courses = courseVos;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // One touch listener is kept and added at most once per attach. The callback receives
        // only the view, so the position travels in the view's tag.
        if (itemTouchListener == null) {
            itemTouchListener = new RecyclerItemClickListener(context) {
                @Override
                protected void onItemClick(View view, int position) {
                    if (itemClickListener != null) {
                        view.setTag(position);
                        itemClickListener.onItemClick(view);
                    }
                }
            };
        }
        // removeOnItemTouchListener does nothing when the listener is not registered, so this pair
        // leaves exactly one registration even if the same RecyclerView attaches again without a
        // detach.
        recyclerView.removeOnItemTouchListener(itemTouchListener);
        recyclerView.addOnItemTouchListener(itemTouchListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (itemTouchListener != null) {
            recyclerView.removeOnItemTouchListener(itemTouchListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_content_item_my_course, null);
        return new CourseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Throws if position is outside the list, so the list must not shrink without the adapter
        // being told.
        CourseInfo courseVo = courses.get(position);
        CourseViewHolder vh = (CourseViewHolder) holder;
        // The previous item's texts are cleared first, so a field the branches below leave unset
        // does not show stale data.
        vh.reset();

        // The corner value is 6 dp converted to pixels for the current screen density, and the
        // same placeholder drawable is passed for both drawable arguments.
        ImageViewExtKt2.displayRoundImage(
                vh.coverView,
                courseVo.getCoverUrl(),
                DensityUtils.dipToPx(context, 6.0f),
                Integer.valueOf(R.drawable.cc_content_program_placeholder),
                Integer.valueOf(R.drawable.cc_content_program_placeholder)
        );
        vh.nameView.setText(courseVo.getCourseName());
        // The rate is a fraction and the cast truncates it. For example, 0.456 gives 45 and 0.999
        // gives 99, so only a rate of 1.0 or more shows the complete label.
        int progress = (int)(courseVo.getScheduleRate() * 100.0);
        if (progress <= 0) {
            vh.progressView.setText(context.getString(R.string.cc_content_study_record_review_no_progress));
        } else if (progress >= 100) {
            vh.progressView.setText(context.getString(R.string.cc_content_study_record_review_complete));
        } else {
            vh.progressView.setText(context.getString(R.string.cc_content_course_study_progress, progress));
        }

        // 时间显示规则
        // 无付费的课程直接显示长期有效
        // 课程过期后显示已过期
        String validDate;
        if (courseVo.isCharged()) {
            // A negative remaining-day count marks an expired course. The row stops taking taps,
            // the mask is shown and both texts turn to the invalid colour.
            if (courseVo.getRemainDays() < 0) {
                validDate = context.getString(R.string.cc_content_course_deprecate);
                vh.itemView.setEnabled(false);
                vh.maskView.setVisibility(View.VISIBLE);
                vh.nameView.setTextColor(context.getResources().getColor(R.color.cc_content_course_item_invalid));

                // INVISIBLE rather than GONE keeps the progress label's space, so the layout does
                // not shift between expired and valid rows.
                vh.progressView.setVisibility(View.INVISIBLE);
                vh.validDateView.setTextColor(context.getResources().getColor(R.color.cc_content_course_item_invalid));
            } else {
                vh.itemView.setEnabled(true);

                vh.maskView.setVisibility(View.GONE);

                vh.nameView.setTextColor(context.getResources().getColor(R.color.cc_content_course_item_title));
                vh.progressView.setVisibility(View.VISIBLE);
                vh.validDateView.setTextColor(context.getResources().getColor(R.color.cc_content_course_item_valid));

                int remainDays = courseVo.getRemainDays();
                // More than 30 days left shows the absolute end date parsed from getInvalidTime.
                // For example, 45 shows a date, 12 shows "12 days" through the last-days format,
                // and 0 shows the today string.
                if (remainDays > 30) {
                    long ms = TimeFormatter.parseTime(courseVo.getInvalidTime());
                    validDate = context.getString(R.string.cc_content_course_invalid_time_format, TimeFormatter.formatDate(ms));
                } else if (remainDays > 0) {
                    validDate = context.getString(R.string.cc_content_course_invalid_time_last_format, remainDays);
                } else {
                    validDate = context.getString(R.string.cc_content_course_invalid_time_today);
                }
            }
            vh.validDateView.setText(validDate);
        } else {
            // 复用的条目可能仍是过期样式,恢复为有效样式
            vh.itemView.setEnabled(true);
            vh.maskView.setVisibility(View.GONE);
            vh.nameView.setTextColor(context.getResources().getColor(R.color.cc_content_course_item_title));
            vh.progressView.setVisibility(View.VISIBLE);
            vh.validDateView.setTextColor(context.getResources().getColor(R.color.cc_content_course_item_valid));
            vh.validDateView.setText(R.string.cc_content_course_invalid_time_always);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return courses != null ? courses.size(): 0;
    }

    /**
     * The touch listener reads this field at click time, so a listener set after attaching still
     * receives taps, and null silences them.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView nameView;
        TextView validDateView;
        TextView progressView;
        View maskView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.course_cover);
            nameView = (TextView) itemView.findViewById(R.id.course_name);
            validDateView = (TextView) itemView.findViewById(R.id.course_valid_date);
            progressView = (TextView) itemView.findViewById(R.id.course_progress);
            maskView = itemView.findViewById(R.id.mask_view);
        }

        /**
         * Only the cover and texts are restored here. Enabled state, mask, colours and progress
         * visibility are left for onBindViewHolder to set.
         */
        public void reset() {
            coverView.setImageResource(R.drawable.cc_content_program_placeholder);
            nameView.setText("");
            validDateView.setText("");
            progressView.setText("");
        }
    }

    /**
     * The view passed in carries the adapter position as an Integer tag, set just before this
     * call.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view);
    }
}
