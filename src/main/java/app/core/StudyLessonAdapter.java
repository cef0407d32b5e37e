/*
 * Drives the lesson list on the study screen as an expandable list. Its groups are the inherited
 * groupItems and its children are lessons. Group rows get their type, holder and binding from an
 * AdapterDelegatesManager holding study-info, catalogue, no-catalogue and empty-catalogue
 * delegates. Lesson rows are built here and show name, progress and duration; download state is
 * added once an asynchronous query answers. getNextLesson and getLessonById find lessons through
 * the inherited lessonIdOrder list and lessonsById map.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.adapterdelegate.CourseCatalogueDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseCatalogueEmptyDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseNoCatalogueDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseStudyInfoDelegate;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegatesManager;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.List;

public class StudyLessonAdapter extends CourseExpandableAdapter {

    /**
     * Created with the instance but filled only in the constructor, after the super call returns.
     */
    private AdapterDelegatesManager<CourseDetailItem> delegatesManager = new AdapterDelegatesManager<CourseDetailItem>();

    @Override
    public BaseExpandableRecyclerViewAdapter.BaseGroupBean getGroupItem(int groupPosition) {
        // groupPosition indexes groupItems directly; a position outside the list throws from
        // List.get.
        return getLessonAt(groupPosition);
    }

    @Override
    protected int getGroupType(BaseExpandableRecyclerViewAdapter.BaseGroupBean group, int groupPosition) {
        // Group beans must be CourseDetailItem instances or this cast throws.
        return resolveViewType((CourseDetailItem) group, groupPosition);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder
            , BaseExpandableRecyclerViewAdapter.BaseGroupBean group, Object child) {
        // Children must be LessonInfoVo instances, and the holder must come from
        // createLessonHolder.
        bindLessonHolder(holder, (CourseDetailItem) group, (LessonInfoVo) child);
    }

    @Override
    public void onBindGroupViewHolder(BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder holder
            , BaseExpandableRecyclerViewAdapter.BaseGroupBean group, boolean isExpand, int groupPosition) {
        // The cast requires every registered delegate to create a CourseGroupViewHolder.
        bindGroupHolder((CourseGroupViewHolder) holder, (CourseDetailItem) group, isExpand, groupPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every child uses the study lesson layout.
        return createLessonHolder(parent, viewType);
    }

    @Override
    public BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    /**
     * 构造函数
     *
     * @param pCourseDetail 课程详情
     * @param pItems        头部要显示的模块
     */
    public StudyLessonAdapter(Context pContext, CourseDetailVo pCourseDetail
            , List<CourseDetailItem> pItems) {
        super(pContext, pCourseDetail, pItems);
        // Each group row kind this screen shows needs a delegate added here; the lesson children
        // do not go through the manager.
        delegatesManager.addDelegate(new CourseStudyInfoDelegate(pContext));
        delegatesManager.addDelegate(new CourseCatalogueDelegate(pContext));
        delegatesManager.addDelegate(new CourseNoCatalogueDelegate(pContext));
        delegatesManager.addDelegate(new CourseCatalogueEmptyDelegate(pContext));
    }

    @Override
    public int getGroupCount() {
        // Returns 0 when CollectionUtils.isEmpty reports groupItems as empty; otherwise returns
        // its size.
        return CollectionUtils.isEmpty(groupItems) ? 0 : groupItems.size();
    }

    protected int resolveViewType(CourseDetailItem pItem, int pPosition) {
        return delegatesManager.getItemViewType(pItem, pPosition);
    }

    /**
     * 获取某个位置的模块
     */
    public CourseDetailItem getLessonAt(int pIndex) {
        return groupItems.get(pIndex);
    }

    /*********************************封装用的到的公共方法******************************************************/
    public CourseGroupViewHolder createGroupHolder(ViewGroup pParent, int pViewType) {
        // Throws ClassCastException if a delegate returns a holder of another type.
        return (CourseGroupViewHolder) delegatesManager.onCreateViewHolder(pParent, pViewType);
    }

    public void bindGroupHolder(CourseGroupViewHolder pHolder, CourseDetailItem pItem, boolean pIsExpand, int pPosition) {
        // Copies the adapter's expand state into a catalogue item before the delegate binds it.
        if (pItem instanceof CatalogueItem) {
            ((CatalogueItem) pItem).setExpanded(pIsExpand);
        }

        delegatesManager.onBindViewHolder(pItem, pPosition, pHolder);
    }

    public StudyLessonViewHolder createLessonHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new StudyLessonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cc_course_item_study_lesson, parent, false));
    }

    public void bindLessonHolder(RecyclerView.ViewHolder holder, CourseDetailItem item, LessonInfoVo pInfo) {
        StudyLessonViewHolder sHolder = (StudyLessonViewHolder) holder;
        // A nameless lesson shows only the placeholder view; the content and icon are hidden and
        // nothing else is bound.
        if(TextUtils.isEmpty(pInfo.getLessonName())) {
            sHolder.lessonHolder.setVisibility(View.VISIBLE);
            sHolder.contentView.setVisibility(View.GONE);
            sHolder.stateImage.setVisibility(View.GONE);
        } else {
            sHolder.lessonHolder.setVisibility(View.GONE);
            sHolder.contentView.setVisibility(View.VISIBLE);
            sHolder.stateImage.setVisibility(View.VISIBLE);

            // 课程名称
            sHolder.nameText.setText(pInfo.getLessonName());

            // Studying takes priority, so a lesson being played shows the playing color even when
            // its rate is 1.0; finished lessons use color3 and the rest use color7.
            if (pInfo.isStudying()) {
                // 正在学习
                sHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_course_item_playing_color));
            } else if (pInfo.getScheduleRate() >= 1.0) {
                // 学习完毕
                sHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_black_color3));
            } else {
                // 没有学习完毕
                sHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_black_color7));
            }

            // 播放状态图标
            sHolder.stateImage.setImageResource(pInfo.isStudying() ? R.drawable.cc_course_sale_played : R.drawable.cc_course_sale_un_play);


            // Progress text is chosen from the rate. 1.0 or more shows the finished text, exactly
            // 0 shows nothing, and anything between is rounded to a percentage; a rate of 0.456
            // gives Math.round(45.6) = 46.
            String schedule = null;
            if (pInfo.getScheduleRate() >= 1.0) {
                schedule = context.getResources().getString(R.string.cc_course_study_over);
            } else if (pInfo.getScheduleRate() == 0){
                schedule = null;
            } else {
                schedule = String.format("%s %s%s", context.getResources().getString(R.string.cc_course_lesson_schedule)
                        , Math.round(pInfo.getScheduleRate() * 100), context.getResources().getString(R.string.cc_course_lesson_study_rate));
            }


            // 视频时长
            String durationStr = null;
            // The duration is split by 60 into a zero-padded mm:ss string. 125 gives "02:05".
            // Minutes are not wrapped into hours, so 3725 gives "62:05", and 0 gives "00:00".
            if (pInfo.getDuration() == 0) {
                durationStr = "00:00";
            } else {
                int min = pInfo.getDuration() / 60;
                durationStr = min < 10 ? "0" + min + ":" : min + ":";

                int sec = pInfo.getDuration() % 60;
                durationStr += sec < 10 ? "0" + sec : sec;
            }
            // The mm:ss text is placed into the lesson time resource as its argument.
            String timeStr = context.getResources().getString(R.string.cc_course_lesson_time, durationStr);

            // Kept final so the download callback can append to the same text later.
            final StringBuilder scheduleStringBuilder = new StringBuilder();
            scheduleStringBuilder.append(timeStr);

            // Parts are joined with " · ", and the progress part is added only when there is one.
            if (!TextUtils.isEmpty(schedule)) {
                scheduleStringBuilder.append(" · ").append(schedule);
            }

            // Set now without download state; the callback below may set a longer text later.
            sHolder.scheduleText.setText(scheduleStringBuilder.toString());

            // 获取下载状态
            OcsDownloadApi.getInstance().queryClassLessonDownloads(
                    AccountLoginManager.getInstance().getUserId()
                    , courseDetail.getCourseId()
                    , pInfo.getOcsId()
                    , new Observable2.Matcher2<OCSDownloadInfo>() {
                        @Override
                        public boolean match(int msgId, OCSDownloadInfo[] params) {
                            // The first OCSDownloadInfo is converted and stored on pInfo. Only
                            // status 3 (downloaded) and status 2 (downloading) add a part; any
                            // other status leaves the text as it is.
                            if (null != params && params.length > 0) {
                                OCSDownloadInfo downloadInfo = params[0];
                                int status = DownloadStatusConverter.convertStatus(downloadInfo.getStatus());
                                pInfo.setDownloadStatus(status);

                                String downloadStatus = "";
                                // 下载中或已下载时追加状态
                                switch (pInfo.getDownloadStatus()) {
                                    case 3:
                                        downloadStatus = context.getResources().getString(R.string.cc_course_lesson_downloaded);
                                        break;
                                    case 2:
                                        downloadStatus = context.getResources().getString(R.string.cc_course_lesson_downloading);
                                        break;
                                }
                                if (!TextUtils.isEmpty(downloadStatus)) {
                                    scheduleStringBuilder.append(" · ").append(downloadStatus);
                                    // Updates the holder captured at bind time by appending to the
                                    // builder created in that same bind.
                                    sHolder.scheduleText.setText(scheduleStringBuilder.toString());
                                }
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * 获取当前课程的下一课程
     */
    public LessonInfoVo getNextLesson(LessonInfoVo pCurrentLesson) {
        // Returns null for a null lesson, for a lesson whose id is not in lessonIdOrder, and for
        // the last lesson in the order.
        LessonInfoVo nextLesson = null;
        if (pCurrentLesson == null) {
            return nextLesson;
        }

        if (lessonIdOrder.contains(pCurrentLesson.getLessonId())) {
            // Uses the first occurrence of the id. For example, with the order [5, 8], lesson 5
            // yields index 1 and therefore id 8, while lesson 8 yields index 2, which is past the
            // end.
            int currIndex = lessonIdOrder.indexOf(pCurrentLesson.getLessonId()) + 1;
            if (lessonIdOrder.size() > currIndex) {
                Long nextId = lessonIdOrder.get(currIndex);
                // When the next id is not positive or is missing from lessonsById, a new
                // LessonInfoVo is returned with only that id set.
                if (nextId > 0 && lessonsById.containsKey(nextId)) {
                    nextLesson = lessonsById.get(nextId);
                } else {
                    // 占位
                    nextLesson = new LessonInfoVo();
                    nextLesson.setLessonId(nextId);
                }
            }
        }

        return nextLesson;
    }

    /**
     * 获取某个课程
     */
    public LessonInfoVo getLessonById(long pLessonId) {
        // Ids of zero or below return null without a map lookup.
        return pLessonId > 0 && lessonsById.containsKey(pLessonId) ? lessonsById.get(pLessonId) : null;
    }



    /**
     * An inner class holding the five views that bindLessonHolder toggles and fills.
     */
    class StudyLessonViewHolder extends RecyclerView.ViewHolder {
        //播放状态
        ImageView stateImage;
        // 课程名称
        TextView nameText;
        // 课程信息
        TextView scheduleText;

        View lessonHolder;

        View contentView;

        /**
         * Each view is looked up once here so binding never calls findViewById.
         */
        StudyLessonViewHolder(View itemView) {
            super(itemView);
            stateImage = (ImageView) itemView.findViewById(R.id.course_study_lesson_state_image_view);
            nameText = (TextView) itemView.findViewById(R.id.course_study_lesson_name_text_view);
            scheduleText = (TextView) itemView.findViewById(R.id.course_study_lesson_schedule_text_view);
            lessonHolder = itemView.findViewById(R.id.course_study_lesson_view_holder);
            contentView = itemView.findViewById(R.id.course_study_lesson_content);
        }

    }
}
