/*
 * Renders a SeriesGroupItem row as a horizontal pager of series entries with an all-programme
 * footer, and reports when the selected series changes. isForViewType picks the rows and
 * onCreateViewHolder inflates the pager and gives it the shared pool. onBindViewHolder runs
 * bindSeriesList, which builds the adapter and listeners once per holder and list pair. The
 * adapter, bound holder, scroll position and selected series id are held on the delegate itself,
 * so it follows one series row at a time, and reset clears that state. A page change notifies the
 * OnSeriesLocatedListener and sends a tracking event, and a footer click opens the group.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentAllProgrammeFooterView;
import com.quavivik.ralnotor.group.ui.content.widget.recyclerviewpager.GroupContentRecyclerViewPager;

import java.util.List;

/**
 * 一个课程下多个讲座分类
 */
public class GroupSeriesDelegate extends GroupContentBaseItemDelegate {
    /**
     * The same pool is passed to the base class and also set on each inner pager in
     * onCreateViewHolder.
     */
    private RecyclerView.RecycledViewPool sharedPool;
    private LinearLayoutManager layoutManager;
    private SeriesHorizontalAdapter seriesAdapter;
    /**
     * The holder and list used by the last setup; bindSeriesList compares them by identity to
     * decide whether to rebuild.
     */
    private SeriesViewHolder boundHolder;
    private List<GroupProgramItemVo> boundItems;
    private OnSeriesLocatedListener locationListener;
    /**
     * The last page reached by a click or a page change, even one with no matching item. It is
     * restored with scrollToPosition when the same holder and list are bound again.
     */
    private int scrollPosition;
    /**
     * The series id last reported. It is 0 after construction or reset, so the first page whose
     * series id is nonzero triggers a report.
     */
    private long selectedSeriesId;
    /**
     * Width in dp compared with the screen width; any excess becomes the footer's right margin.
     */
    private final int baseWidth = 351;

    @Override
    protected boolean isForViewType(@NonNull GroupProgramNode item, int position) {
        return isSeriesGroup(item, position);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupProgramNode item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        bindSeriesGroup(item, position, holder, payloads);
    }


    public GroupSeriesDelegate(Context context, RecyclerView.RecycledViewPool sharedPool) {
        super(context, sharedPool);
        this.sharedPool = sharedPool;
    }

    /**
     * 判断是否是多个讲座列表项
     *
     * @param item      对应条目的数据
     * @param position  对应条目的编号
     * @return
     */
    protected boolean isSeriesGroup(@NonNull GroupProgramNode item, int position) {
        return item instanceof SeriesGroupItem;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        SeriesViewHolder holder = new SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_series_horizontal, parent, false));
        holder.recyclerView.setRecycledViewPool(sharedPool);
        return holder;
    }

    protected void bindSeriesGroup(@NonNull GroupProgramNode node, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast relies on isForViewType having matched only SeriesGroupItem. Payloads are
        // ignored, so a partial rebind runs the full bind.
        SeriesGroupItem item = (SeriesGroupItem) node;
        bindSeriesList(item, item.getItems(), (SeriesViewHolder) holder);
    }


    private void bindSeriesList(final SeriesGroupItem seriesGroup, final List<GroupProgramItemVo> items, final SeriesViewHolder holder) {
        // Setup runs while seriesAdapter is null or the holder or items differ from the last setup.
        // The adapter and listeners keep the holder and items from that bind.
        if (seriesAdapter == null || boundHolder != holder || boundItems != items) {
            boundHolder = holder;
            boundItems = items;
            // A fresh horizontal LinearLayoutManager is made on each setup and never shared
            // between holders.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setFocusableInTouchMode(false);
            holder.recyclerView.requestFocus();
            holder.recyclerView.setHasFixedSize(true);

            seriesAdapter = new SeriesHorizontalAdapter(context, items);
            GroupContentAllProgrammeFooterView groupContentAllProgrammeFooterView = new GroupContentAllProgrammeFooterView(context);
            // The footer view must hold a LinearLayout with this id, and that layout's parent must
            // also be a LinearLayout for the LayoutParams cast below.
            LinearLayout allProgrammeLayout = (LinearLayout) groupContentAllProgrammeFooterView.findViewById(R.id.cc_group_content_all_programme_footer_layout);
            allProgrammeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu(seriesGroup.getGroupId());
                }
            });
            Point point = ScreenUtils.getScreenSize(context);
            int marginRight;
            // Example: on a 1080 px wide screen where dpToPx(351) yields 1053, rightMargin becomes
            // 27. When the screen is no wider than that, the margin is left unchanged.
            if (point.x > ScreenUtils.dpToPx(context, baseWidth)) {
                marginRight = point.x - ScreenUtils.dpToPx(context, baseWidth);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) allProgrammeLayout.getLayoutParams();
                lp.rightMargin = marginRight;
                allProgrammeLayout.setLayoutParams(lp);
            }

            seriesAdapter.setFooterView(groupContentAllProgrammeFooterView);
            seriesAdapter.setListener(new SeriesHorizontalAdapter.OnSeriesClickListener() {
                @Override
                public void onSeriesSelected(int position) {
                    // A click stores the position and smooth-scrolls the pager; selectedSeriesId
                    // is not changed here.
                    scrollPosition = position;
                    holder.recyclerView.smoothScrollToPosition(position);
                }
            });

            // The pager gets a SeriesPagerAdapter wrapping seriesAdapter, while the notify at the
            // end of this method goes to seriesAdapter directly.
            holder.recyclerView.setAdapter(new SeriesPagerAdapter(holder.recyclerView, seriesAdapter));
            holder.recyclerView.setOnPageSelectedListener(new GroupContentRecyclerViewPager.OnPageSelectedListener() {
                @Override
                public void onPageSelected(int position) {
                    // scrollPosition is stored before the guards, so even a page with no item is
                    // restored on rebind. Example: with 3 items, page 3 sets scrollPosition to 3
                    // and then returns.
                    scrollPosition = position;
                    if (position >= items.size()) {
                        return;
                    }

                    if (items.get(position) == null) {
                        return;
                    }

                    // Skipping an unchanged id keeps the listener and tracking event from firing
                    // twice for one series.
                    if (items.get(position).getSeriesId() == selectedSeriesId) {
                        return;
                    }

                    selectedSeriesId = items.get(position).getSeriesId();

                    if (seriesAdapter != null) {
                        seriesAdapter.setSeriesId(selectedSeriesId);
                    }

                    // 通知页面定位此课程组
                    int[] location = new int[2];
                    // location receives the pager's screen x and y. setLocationListener must have
                    // been called before any page selects a new series.
                    holder.recyclerView.getLocationOnScreen(location);
                    locationListener.onSeriesLocated(selectedSeriesId, location);
                    // 切换课程后，滑动讲座时上报埋点
                    trackSeriesSwitch(items.get(position).getGroupId(), items.get(position).getSeriesId());
                }
            });
        } else {
            // Same holder and list as the last setup, so only the scroll position is restored and
            // the adapter and listeners are kept.
            holder.recyclerView.scrollToPosition(this.scrollPosition);
        }
        // Runs on both paths, after setup or after restoring the scroll.
        seriesAdapter.notifyDataSetChanged();
    }

    public void setLocationListener(OnSeriesLocatedListener listener) {
        this.locationListener = listener;
    }

    /**
     * Dropping seriesAdapter forces the next bind through full setup, even for the same holder and
     * list. boundHolder and boundItems are left as they are.
     */
    public void reset() {
        seriesAdapter = null;
        this.selectedSeriesId = 0;
        this.scrollPosition = 0;
    }

    /**
     * 跳转全部菜单列表
     */
    private void openMenu(long groupId) {
        // When ClickThrottle.isTooSoon is true, the click does nothing: no tracking event and no
        // navigation.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        trackMenuClick(groupId);
        LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        // With no LessonNavigator registered, the click is tracked but opens nothing.
        if (navigator != null) {
            navigator.openDetail(context, groupId);
        }
    }

    class SeriesViewHolder extends GroupHeaderViewHolder {
        private GroupContentRecyclerViewPager recyclerView;

        SeriesViewHolder(View itemView) {
            super(itemView);
            // The layout must hold a GroupContentRecyclerViewPager under this id for the cast to
            // succeed.
            this.recyclerView = (GroupContentRecyclerViewPager) itemView.findViewById(R.id.cc_group_content_series_recycler_view);
        }
    }

    /**
     * 点击全部菜单上报
     *
     * @param groupId 课程Id
     */
    private void trackMenuClick(long groupId) {
        // Sent once per accepted footer click, after the throttle check and before navigation.
        BIReportBuilder.create().initEvent(context, "group_all_menulist_btn")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .sendEvent();
    }

    /**
     * 切换讲座上报
     *
     * @param groupId  课程Id
     * @param seriesId 讲座Id
     */
    private void trackSeriesSwitch(long groupId, long seriesId) {
        // Sent only when a page lands on a non-null item whose series differs from the last one.
        // groupid comes from that item, not from the SeriesGroupItem.
        BIReportBuilder.create().initEvent(context, "group_switch_multi_courses")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .addParam("menuid", seriesId)
                .sendEvent();
    }
}
