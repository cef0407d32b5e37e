/*
 * Drives an expandable list whose groups are GroupProgramNode sections and whose children are
 * program items. Group rows get their view type, holder and binding from an
 * AdapterDelegatesManager filled with twelve delegates in the constructor; six of them are kept in
 * fields so the listener setters can reach them. Child rows use one program layout and are bound
 * with the current groupId. While attached, a scroll listener turns the visible range, widened by
 * ten rows each side, into per-unit lists of video ids and hands them to ContentVisibleListener.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemCountSortDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemCourseEmptyDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemCourseErrorDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemCourseLoadingDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemLoadMoreDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemProgramDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemSeriesDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemSeriesHolderDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemSeriesStatusDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemUnitNormalDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemUnitOtherDelegate;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentProgramView;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegatesManager;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupContentAdapter extends BaseExpandableRecyclerViewAdapter {

    /**
     * The section list is shared with the caller by reference; every group lookup reads it, and
     * getGroupCount treats an empty list as zero groups.
     */
    private  List<GroupProgramNode> sections;
    /**
     * Handed to every program view before it binds; stays 0 until setGroupId is called.
     */
    private long groupId;

    private AdapterDelegatesManager<GroupProgramNode> delegatesManager;
    private GroupContentItemCountSortDelegate countSortDelegate;
    private GroupContentItemCourseErrorDelegate courseErrorDelegate;
    private GroupContentItemUnitNormalDelegate unitNormalDelegate;
    private GroupSeriesDelegate programDelegate;
    private GroupContentItemLoadMoreDelegate loadMoreDelegate;
    private GroupContentItemSeriesStatusDelegate seriesStatusDelegate;

    @Override
    public BaseGroupBean getGroupItem(final int groupPosition) {
        return this.getGroupBeanAt(groupPosition);
    }

    /**
     * The group view type is decided entirely by the delegate manager from the section and its
     * group position.
     */
    @Override
    protected int getGroupType(final BaseGroupBean item, final int groupPosition) {
        return this.getDelegateType((GroupProgramNode) item, groupPosition);
    }

    @Override
    public void onBindChildViewHolder(final RecyclerView.ViewHolder holder, final BaseGroupBean program, final Object item) {
        // The item is cast to GroupProgramListItemVo and the holder to ProgramViewHolder, which
        // matches what createProgramViewHolder builds.
        this.bindProgramViewHolder((ProgramViewHolder) holder, (GroupProgramNode) program, (GroupProgramListItemVo) item);
    }

    @Override
    public void onBindGroupViewHolder(final BaseGroupViewHolder holder, final BaseGroupBean group, final boolean selected, final int groupPosition) {
        this.bindGroupViewHolder((GroupHeaderViewHolder) holder, (GroupProgramNode) group,selected, groupPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(final ViewGroup viewGroup, final int viewType) {
        return this.createProgramViewHolder(viewGroup, viewType);
    }

    @Override
    public BaseGroupViewHolder onCreateGroupViewHolder(final ViewGroup viewGroup, final int viewType) {
        return this.createGroupViewHolder(viewGroup, viewType);
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {

        private GroupContentProgramView programView;

        ProgramViewHolder(final View itemView) {
            super(itemView);
            programView = (GroupContentProgramView) itemView.findViewById(R.id.cc_group_content_program_item);
        }
    }

    public GroupContentAdapter(final Context context, final List<GroupProgramNode> data) {
        this.sections = data;

        // One pool is created per adapter and passed only to GroupSeriesDelegate; no other
        // delegate receives it.
        RecyclerView.RecycledViewPool seriesChildPool = new RecyclerView.RecycledViewPool();

        this.delegatesManager = new AdapterDelegatesManager<>();
        this.countSortDelegate = new GroupContentItemCountSortDelegate(context);
        this.courseErrorDelegate = new GroupContentItemCourseErrorDelegate(context);
        this.unitNormalDelegate = new GroupContentItemUnitNormalDelegate(context);
        this.programDelegate = new GroupSeriesDelegate(context,seriesChildPool);
        this.loadMoreDelegate = new GroupContentItemLoadMoreDelegate(context);
        this.seriesStatusDelegate = new GroupContentItemSeriesStatusDelegate(context);

        // The delegates stored in fields are the only ones whose listeners can be set later
        // through the setters below.
        this.delegatesManager.addDelegate(this.countSortDelegate);
        this.delegatesManager.addDelegate(this.courseErrorDelegate);
        this.delegatesManager.addDelegate(this.unitNormalDelegate);
        this.delegatesManager.addDelegate(this.programDelegate);
        this.delegatesManager.addDelegate(this.loadMoreDelegate);
        this.delegatesManager.addDelegate(this.seriesStatusDelegate);

        this.delegatesManager.addDelegate(new GroupContentItemUnitOtherDelegate(context));
        this.delegatesManager.addDelegate(new GroupContentItemProgramDelegate(context));
        this.delegatesManager.addDelegate(new GroupContentItemSeriesDelegate(context));
        this.delegatesManager.addDelegate(new GroupContentItemCourseEmptyDelegate(context));
        this.delegatesManager.addDelegate(new GroupContentItemCourseLoadingDelegate(context));
        this.delegatesManager.addDelegate(new GroupContentItemSeriesHolderDelegate(context));

    }

    @Override
    public int getGroupCount() {
        return !CollectionUtils.isEmpty(this.sections) ? this.sections.size() : 0;
    }

    public GroupProgramNode getGroupBeanAt(final int index) {
        return this.sections.get(index);
    }

    protected int getDelegateType(final GroupProgramNode item, final int position) {
        return this.delegatesManager.getItemViewType(item, position);
    }

    public GroupHeaderViewHolder createGroupViewHolder(final ViewGroup viewGroup, final int viewType) {
        // The cast requires each delegate that builds group rows to return a
        // GroupHeaderViewHolder; any other holder type fails here with ClassCastException.
        return (GroupHeaderViewHolder) this.delegatesManager.onCreateViewHolder(viewGroup, viewType);
    }

    public void bindGroupViewHolder(final GroupHeaderViewHolder holder, final GroupProgramNode group,final boolean changed, final int groupPosition) {
        // The selected flag from the base class is stored on an ExpandableProgramGroup before the
        // delegate binds, so the delegate reads the current value; other node types skip this
        // step.
        if (group instanceof ExpandableProgramGroup) {
            ((ExpandableProgramGroup) group).setEnabled(changed);
        }
        this.delegatesManager.onBindViewHolder(group, groupPosition, holder);
    }

    /**
     * Every child row uses the same program layout, whatever the viewType.
     */
    public ProgramViewHolder createProgramViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new ProgramViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cc_group_item_content_program, viewGroup, false));
    }

    public void bindProgramViewHolder(final ProgramViewHolder holder, final GroupProgramNode group, final GroupProgramListItemVo item) {
        Logger.logDebug("GroupContentAdapter", "onBindChildViewHolder --> ");
        // groupId is set before bindItem so the view already has it while binding the item.
        holder.programView.setGroupId(this.groupId);
        holder.programView.bindItem(item);
    }

    public void setGroupId(final long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Requires the RecyclerView to have a LinearLayoutManager (or subclass) set before attach;
        // the reference is captured once and reused by the listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A new listener is made on each attach and kept in a field so onDetachedFromRecyclerView
        // can remove that same instance.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Runs on every scroll state change, not only when scrolling stops. Nothing is
                // requested when last is not beyond first, for example with a single visible row
                // or with no visible rows (both positions -1).
                if (lastVisiblePosition > firstVisiblePosition) {
                    List<ContentUnitListVo> requestList = buildRequestContentIds(firstVisiblePosition, lastVisiblePosition);
                    // The listener hears only non-empty requests; a window with no program rows
                    // sends nothing.
                    if (contentListener != null && !CollectionUtils.isEmpty(requestList)) {
                        contentListener.onVisibleContentChanged(requestList);
                    }
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            // Clearing the field stops a second detach from removing a stale listener and lets the
            // next attach install a fresh one tied to the new layout manager.
            scrollListener = null;
        }
    }

    /**
     * Scans the rows around the visible range and builds the per-unit video id lists that are sent
     * to ContentVisibleListener.
     */
    private List<ContentUnitListVo> buildRequestContentIds(final int firstVisiblePosition, final int lastVisiblePosition) {
        List<ContentUnitListVo> requestList = new ArrayList<>();
        Map<Integer, List<Long>> contentMap = new HashMap<>();
        Logger.logDebug("GroupContentAdapter", "buildRequestContentIds --> firstVisiblePosition :: " + firstVisiblePosition
                + " || lastVisiblePosition :: " + lastVisiblePosition);
        // The window grows by ten rows on each side and is clamped to the item range: visible 3..8
        // in 50 items scans 0..18, and visible 45..49 scans 35..49.
        int offset = 10;
        int first = Math.max(firstVisiblePosition - offset, 0);
        int last = Math.min(lastVisiblePosition + offset, getItemCount() - 1);
        Logger.logDebug("GroupContentAdapter", "buildRequestContentIds --> firstVisiblePosition :: " + first
                + " || lastVisiblePosition :: " + last);

        for (int i = first; i <= last; i++) {
            // view type of the program child rows
            if (getItemViewType(i) == 134217728) {
                // Group headers and other row types inside the window are skipped, and so is any
                // position whose program item comes back null.
                GroupProgramListItemVo programItemVo = this.getProgramAt(i);
                if (programItemVo != null) {
                    long videoId = programItemVo.getVideoId();
                    int lessonId = programItemVo.getUnitId();
                    List<Long> contentIds;
                    // Ids are grouped by unit id. Rows (unit 7, video 100), (unit 7, video 101)
                    // and (unit 9, video 200) give 7 -> [100, 101] and 9 -> [200]. A video id that
                    // appears twice in the window is added twice.
                    if (contentMap.containsKey(lessonId)) {
                        contentIds = contentMap.get(lessonId);
                    } else {
                        contentIds = new ArrayList<>();
                    }
                    contentIds.add(videoId);
                    contentMap.put(lessonId, contentIds);
                }
            }
        }

        // One ContentUnitListVo is built per unit. Their order follows HashMap iteration, not row
        // order, and each gets the same ArrayList built above rather than a copy.
        Set<Integer> keySet = contentMap.keySet();
        for (int sec : keySet) {
            ContentUnitListVo contentUnitListVo = new ContentUnitListVo();
            List<Long> list = contentMap.get(sec);
            contentUnitListVo.setUnitId(sec);
            contentUnitListVo.setContentIdList(list);
            requestList.add(contentUnitListVo);
        }


        return requestList;
    }


    private GroupProgramListItemVo getProgramAt(final int flatPosition) {
        GroupProgramListItemVo program = null;

        // Index 0 of the result is used as the group position and index 1 as the child position; a
        // null section yields null.
        int[] groupAndChildPosition = this.translateToDoubleIndex(flatPosition);
        GroupProgramNode section = this.getGroupBeanAt(groupAndChildPosition[0]);
        if (section != null) {
            program = section.getChildAt(groupAndChildPosition[1]);
        }
        return program;
    }

    private ContentVisibleListener contentListener;

    public interface ContentVisibleListener {
        void onVisibleContentChanged(List<ContentUnitListVo> item);
    }

    public void setContentListener(final ContentVisibleListener listener) {
        contentListener = listener;
    }

    /**
     * Forwards the callback to the count-sort delegate; the setters below do the same for their
     * own delegates.
     */
    public void setCountSortListener(final OnActionListener callback) {
        if (this.countSortDelegate != null) {
            this.countSortDelegate.setSortListener(callback);
        }
    }

    public void setCourseErrorListener(final CourseRetryListener retryCourseListener) {
        if (this.courseErrorDelegate != null) {
            this.courseErrorDelegate.setRetryListener(retryCourseListener);
        }
    }

    public void setUnitNormalListener(final IdLabelProvider callback) {
        if (this.unitNormalDelegate != null) {
            this.unitNormalDelegate.setLabelProvider(callback);
        }
    }

    public void setProgramListener(final OnSeriesLocatedListener listener) {
        if (programDelegate != null) {
            programDelegate.setLocationListener(listener);
        }
    }

    public void setLoadMoreListener(final Reloadable listener) {
        if (loadMoreDelegate != null) {
            loadMoreDelegate.setLoadMoreListener(listener);
        }
    }

    public void setSeriesStatusListener(final OnSeriesIdListener listener) {
        if (seriesStatusDelegate != null) {
            seriesStatusDelegate.setSeriesIdListener(listener);
        }
    }

    public void refreshPrograms() {
        // Calls GroupSeriesDelegate.reset only; the adapter itself is not notified here.
        this.programDelegate.reset();
    }
}
