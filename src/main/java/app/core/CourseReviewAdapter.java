package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.CourseItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Binds CourseItemVO rows. The list is held by reference, not copied.
 */
public class CourseReviewAdapter extends BaseAdapter{

    private static final String DEFAULT_SIZE_KEY = "default";
    private static final String SMALL_SIZE_KEY = "w200";
    private static final String LARGE_SIZE_KEY = "w300";
    private String imageSizeKey;
    private Context context = null;
    private List<CourseItemVO> courseItems;
    private CourseReviewViewHolder holder = null;
    private DisplayImageOptions imageOptions = null;

    public CourseReviewAdapter(Context context, List<CourseItemVO> courseItems) {
        this.context = context;
        this.courseItems = courseItems;
        imageOptions = ImageLoaderHelper.getInstance().createDefaultOptions(R.drawable.c_default_icon_course);
        // A screen width of 1080 or more selects the w300 icon variant; anything narrower selects
        // w200.
        if (DensityUtils.getScreenWidth(context) >= 1080) {
            imageSizeKey = LARGE_SIZE_KEY;
        } else {
            imageSizeKey = SMALL_SIZE_KEY;
        }
    }

    @Override
    public int getCount() {
        return this.courseItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getCourseItem(position);
    }

    public CourseItemVO getCourseItem(int position) {
        return this.courseItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row stores its holder as the view tag; recycled rows take it back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.course_review_list_item, null);
            holder = new CourseReviewViewHolder();
            holder.lessonNameText = (TextView) convertView.findViewById(R.id.txtLessonName);
            holder.reserveCountText = (TextView) convertView.findViewById(R.id.txtReserveCount);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.txtStartTime);
            holder.roomIconView = (ImageView) convertView.findViewById(R.id.roomIcon);
            holder.markImage = (ImageView) convertView.findViewById(R.id.image_mark);
            holder.redPointImage = (ImageView) convertView.findViewById(R.id.iv_redpoint);
            holder.teacherText = (TextView) convertView.findViewById(R.id.txtTeacher);
            holder.searchRoomLine = convertView.findViewById(R.id.search_room_line);
            holder.searchRoomLineNoMargin = convertView.findViewById(R.id.search_room_line_no_margin);
            holder.searchRoomLineNoMarginTop = convertView.findViewById(R.id.search_room_line_no_margin_top);
            convertView.setTag(holder);
        } else {
            holder = (CourseReviewViewHolder) convertView.getTag();
        }
        CourseItemVO item = this.courseItems.get(position);
        holder.lessonNameText.setText(item.getCourseName());
        holder.reserveCountText.setText(context.getString(R.string.subscribe_num, item.getBuyNum()));

        // A positive org id shows the org name and the institution mark; otherwise the lecturer
        // name and the teacher mark are used. An empty name sets empty text, so a recycled row
        // never shows a stale name.
        if (item.getOrgID() > 0) {
            if (!TextUtils.isEmpty(item.getOrgName())) {
                holder.teacherText.setText(item.getOrgName());
            } else {
                holder.teacherText.setText("");
            }
            holder.markImage.setImageResource(R.drawable.institution_icon);
        } else {
            if (!TextUtils.isEmpty(item.getLectureName())) {
                holder.teacherText.setText(item.getLectureName());
            } else {
                holder.teacherText.setText("");
            }
            holder.markImage.setImageResource(R.drawable.teacher_icon);
        }

        // The first row shows only the no-margin top line, the last row shows both searchRoomLine
        // and the no-margin line, and the middle rows show searchRoomLine alone. A one-item list
        // takes the first-row branch.
        if (position == 0) {
            holder.searchRoomLineNoMarginTop.setVisibility(View.VISIBLE);
            holder.searchRoomLine.setVisibility(View.GONE);
            holder.searchRoomLineNoMargin.setVisibility(View.GONE);
        } else if (this.courseItems.size() - 1 == position) {
            holder.searchRoomLineNoMarginTop.setVisibility(View.GONE);
            holder.searchRoomLine.setVisibility(View.VISIBLE);
            holder.searchRoomLineNoMargin.setVisibility(View.VISIBLE);
        } else {
            holder.searchRoomLineNoMarginTop.setVisibility(View.GONE);
            holder.searchRoomLine.setVisibility(View.VISIBLE);
            holder.searchRoomLineNoMargin.setVisibility(View.GONE);
        }
        holder.reserveCountText.setVisibility(View.GONE);

        holder.startTimeText.setBackgroundColor(context.getResources().getColor(R.color.list_course_starttime_bg));
        holder.startTimeText.setTextColor(context.getResources().getColor(R.color.list_course_starttime_default));
        holder.startTimeText.setPadding(0, 0, 0, 0);
        String beginTime = item.getCourseBeginDate();
        String endTime = item.getCourseEndDate();
        String classBeginTime = item.getBeginDate();
        String classEndTime = item.getEndDate();

        // A course date range is shown only when both course dates are present and differ from the
        // class dates. Otherwise the row shows the class begin date and the end time.
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)
                && (!endTime.equals(classEndTime) || !beginTime.equals(classBeginTime))) {
            String beginDate = TimeFormatter.formatDate(beginTime);
            String endDate = TimeFormatter.formatDate(endTime);
            holder.startTimeText.setText(beginDate + context.getString(R.string.class_arrive) + endDate);
        } else {
            // endTime must contain a space; the token after the first space becomes the end.
            // Example: "<date> 20:30" yields "20:30".
            String[] tempStartTime = endTime.split(" ");
            holder.startTimeText.setText(classBeginTime + "-" + tempStartTime[1]);
        }

        // The icon URL is the base plus the path for the chosen size, and the default key is used
        // when that path is empty. With no icon map, an empty URL is passed.
        if (item.getCourseIconDic() != null) {
            if (!TextUtils.isEmpty(item.getCourseIconDic().get(imageSizeKey))) {
                ImageLoaderHelper.getInstance().displayImage(item.getCourseIconBase() + item.getCourseIconDic().get(imageSizeKey), holder.roomIconView, imageOptions);
            } else {
                ImageLoaderHelper.getInstance().displayImage(item.getCourseIconBase() + item.getCourseIconDic().get(DEFAULT_SIZE_KEY), holder.roomIconView, imageOptions);
            }
        } else {
            ImageLoaderHelper.getInstance().displayImage("", holder.roomIconView, imageOptions);
        }

        // The red point shows when reviews exist and this user's stored count is zero or below the
        // current count. Example: stored 3 and current 5 show it; stored 5 hides it.
        if (item.getMobileReviewCount() == 0) {
            holder.redPointImage.setVisibility(View.GONE);
        } else {
            int reviewCount = PreferenceStore.getInstance().getCourseReview(AccountLoginManager.getInstance().getUserId(), item.getCourseID());
            if (reviewCount == 0 || reviewCount < item.getMobileReviewCount()) {
                holder.redPointImage.setVisibility(View.VISIBLE);
            } else {
                holder.redPointImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class CourseReviewViewHolder {
        public TextView lessonNameText;
        public TextView reserveCountText;
        public TextView startTimeText;
        public ImageView roomIconView;
        public ImageView markImage;
        public ImageView redPointImage;
        public TextView teacherText;
        public View searchRoomLine;
        public View searchRoomLineNoMargin;
        public View searchRoomLineNoMarginTop;

        private CourseReviewViewHolder() {}
    }
}
