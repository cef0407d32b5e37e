/*
 * Base adapter for an expandable list whose groups are CourseDetailItem and whose children are
 * LessonInfoVo lessons. resetLessons indexes every lesson of the CourseLessonGroup groups,
 * prefixes each name with its position in that order, and records which lessons already have a
 * name. Whenever the scroll state changes, the ids of unnamed lessons near the visible rows go to
 * the OnIdsVisibleListener. Lessons are taken back in through cacheLessons and updateLessons,
 * which mark them as named or merge them into the indexed objects.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CourseExpandableAdapter extends BaseExpandableRecyclerViewAdapter<CourseDetailItem
        , LessonInfoVo, CourseGroupViewHolder, RecyclerView.ViewHolder> {

    protected Context context;

    /**
     * setItems replaces this list and rebuilds all three lesson indexes from it.
     */
    List<CourseDetailItem> groupItems;
    CourseDetailVo courseDetail;

    /**
     * 已命名的Lesson, key为lessonId
     */
    protected Map<Long, LessonInfoVo> namedLessonsById = new LinkedHashMap<>();
    /**
     * 全部Lesson, key为lessonId
     */
    protected Map<Long, LessonInfoVo> lessonsById = new LinkedHashMap<>();
    /**
     * LessonId存入顺序, 用于计算LessonNumber
     */
    protected List<Long> lessonIdOrder = new ArrayList<>();

    /**
     * Indexing and numbering run here, so the maps are filled before any row is bound.
     */
    CourseExpandableAdapter(Context context, CourseDetailVo courseDetail, List<CourseDetailItem> groupItems) {
        this.context = context;
        this.courseDetail = courseDetail;
        this.groupItems = groupItems;
        resetLessons(groupItems);
    }

    /**
     * This receives the ids of unnamed lessons. While it is null, nothing is sent.
     */
    private OnIdsVisibleListener scrollListener;

    private RecyclerView.OnScrollListener recyclerScrollListener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of it; any
        // other layout manager throws ClassCastException here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // When nothing is laid out, both positions are NO_POSITION (-1); when one row
                // shows, they are equal. In either case nothing is requested. The check runs on
                // every scroll state change, so one fling can send the same ids several times
                // until they are marked as named.
                if (lastVisible > firstVisible) {
                    List<Long> ids = buildRequestIds(firstVisible, lastVisible);
                    if (scrollListener != null && !CollectionUtils.isEmpty(ids)) {
                        scrollListener.onIdsVisible(ids);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        };
        recyclerView.addOnScrollListener(recyclerScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (recyclerScrollListener != null) {
            recyclerView.removeOnScrollListener(recyclerScrollListener);
            recyclerScrollListener = null;
        }
    }

    private List<Long> buildRequestIds(int firstVisible, int lastVisible) {
        List<Long> ids = new ArrayList<>();

        LogUtils.log("CourseBaseExpandableRecyclerViewAdapter", "buildRequestContentIds --> "
                + "firstVisiblePosition :: " + firstVisible + " || lastVisiblePosition :: " + lastVisible);
        // The window is widened by 10 rows each way and clamped to the list. For example, visible
        // rows 3..8 in a 12-row list give 3-10=-7 → 0 and 8+10=18 → 11, so rows 0..11 are scanned.
        firstVisible = Math.max(firstVisible - 10, 0);
        lastVisible = Math.min(lastVisible + 10, getItemCount() - 1);
        LogUtils.log("CourseBaseExpandableRecyclerViewAdapter", "buildRequestContentIds --> "
                + "firstVisiblePosition :: " + firstVisible + " || lastVisiblePosition :: " + lastVisible);

        // The loop is inclusive. Group rows fail the view type test, and lessons already named are
        // left out, so the result may be empty.
        for (int position = firstVisible; position <= lastVisible; ++position) {
            // view type of a lesson (child) item
            if (getItemViewType(position) == 134217728) {
                LessonInfoVo lessonVo = getLessonAt(position);
                if (lessonVo != null) {
                    long lessonId = lessonVo.getLessonId();
                    if (!namedLessonsById.containsKey(lessonId)) {
                        ids.add(lessonId);
                    }
                }
            }
        }

        return ids;
    }

    private LessonInfoVo getLessonAt(int position) {
        int[] indices = translateToDoubleIndex(position);
        // indices[0] selects the group and indices[1] the child within it. A null group yields
        // null.
        CourseDetailItem item = (CourseDetailItem) getGroupItem(indices[0]);
        if (item != null) {
            return item.getChildAt(indices[1]);
        }
        return null;
    }

    /**
     * The lessons are marked as named so later scrolls stop requesting them. lessonsById is left
     * as it is and the list is not refreshed. A null entry in the list throws.
     */
    public void cacheLessons(@NonNull List<LessonInfoVo> lessons) {
        if (!CollectionUtils.isEmpty(lessons)) {
            for (LessonInfoVo lesson : lessons) {
                namedLessonsById.put(lesson.getLessonId(), lesson);
            }
        }
    }

    public void setScrollListener(OnIdsVisibleListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Ids not already in lessonsById are dropped. A known lesson gets its number prefixed and is
     * then copied into the object the list shows. The list is refreshed even when nothing matched
     * or the list is empty.
     */
    public void updateLessons(@NonNull List<LessonInfoVo> lessons) {
        if (!CollectionUtils.isEmpty(lessons)) {
            for (LessonInfoVo lesson : lessons) {
                if (lessonsById.containsKey(lesson.getLessonId())) {
                    applyLessonNumber(lesson);
                    lessonsById.get(lesson.getLessonId()).update(lesson);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void applyLessonNumber(LessonInfoVo lesson) {
        if (lesson != null && !TextUtils.isEmpty(lesson.getLessonName())
                && lessonIdOrder.contains(lesson.getLessonId())) {
            // The number is the lesson's position in lessonIdOrder, so unnamed lessons still take
            // a slot. With order [11, 12, 13], lesson 13 named Intro becomes "3. Intro". A
            // duplicate id takes the number of its first occurrence.
            lesson.setLessonName((lessonIdOrder.indexOf(lesson.getLessonId()) + 1) + ". " + lesson.getLessonName());
        }
    }

    /**
     * Shows a new list of groups and renumbers their lessons; the caller notifies the change.
     */
    public void setItems(List<CourseDetailItem> groupItems) {
        this.groupItems = groupItems;
        resetLessons(groupItems);
    }

    public void setCourseDetail(CourseDetailVo courseDetail) {
        this.courseDetail = courseDetail;
    }

    /**
     * All three indexes are cleared first, so names cached earlier are forgotten. Only
     * CourseLessonGroup items contribute lessons; other items are skipped.
     */
    public void resetLessons(List<CourseDetailItem> groupItems) {
        lessonsById.clear();
        lessonIdOrder.clear();
        namedLessonsById.clear();
        if (!CollectionUtils.isEmpty(groupItems)) {
            for (CourseDetailItem groupItem : groupItems) {
                if (groupItem instanceof CourseLessonGroup) {
                    CourseLessonGroup group = (CourseLessonGroup) groupItem;
                    if (!CollectionUtils.isEmpty(group.getLessons())) {
                        for (LessonInfoVo lesson : group.getLessons()) {
                            // The id is added before numbering so that applyLessonNumber finds it
                            // in the order list. The prefix is written onto the lesson object
                            // itself.
                            lessonIdOrder.add(lesson.getLessonId());
                            applyLessonNumber(lesson);
                            lessonsById.put(lesson.getLessonId(), lesson);
                            if (!TextUtils.isEmpty(lesson.getLessonName())) {
                                // Lessons without a name stay out of namedLessonsById, so they are
                                // the ones buildRequestIds will report.
                                namedLessonsById.put(lesson.getLessonId(), lesson);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This is called from RecyclerView scroll callbacks on the UI thread, and always with a
     * non-empty list.
     */
    public interface OnIdsVisibleListener {
        void onIdsVisible(@NonNull List<Long> ids);
    }

}
