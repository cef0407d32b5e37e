/*
 * Binds programme rows in a content list. isForViewType claims ProgramDetailItem entries, and
 * onCreateViewHolder inflates the row and gives its nested horizontal list the shared recycled
 * view pool. bindProgrammeItem fills the cover, name, subscriber count and subscribe button, then
 * builds or refreshes the nested ProgrammeContentAdapter. The delegate keeps a single programme,
 * content adapter, current content id and last position as instance fields, so each bind
 * overwrites them. User actions go to the OnProgrammeActionListener given to setListener, while
 * getLimit, updateContents and setTotal act on the shared content adapter between binds.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.content.delegate.ContentBaseItemDelegate;
import com.quavivik.ralnotor.content.ui.content.view.BetterRecyclerView;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 课程信息
 */

public class ProgrammeItemDelegate extends ContentBaseItemDelegate {

    /**
     * Built once in the constructor, with the square placeholder drawable shown while a cover
     * loads.
     */
    private DisplayImageOptions coverOptions = null;

    /**
     * Set to the programme of the most recent bind. The click listeners read this field when
     * clicked, so they use whatever was bound last, not a value captured when their row was bound.
     */
    private ProgrammeItem2Vo programme;
    private OnProgrammeActionListener listener;
    /**
     * Built on the first bind that has content ids, and again for a holder whose list has no adapter
     * yet; reused afterwards. getLimit() clears
     * it so the next bind rebuilds it.
     */
    private ProgrammeContentAdapter contentAdapter;
    /**
     * One past the list index of the current content, set during adapter setup; it is -1 until
     * found and again after getLimit. Item-click tracking reports the clicked item's index minus
     * this value: current content at index 2 gives 3, so clicking an item with index 5 reports 2.
     */
    private int lastPosition = -1;
    /**
     * Content id from the latest bind. An item click is tracked only when this is non-empty and
     * differs from the clicked item's video id.
     */
    private String currentContentId;

    /**
     * Caches the row's child views, looked up once from cc_content_item_programme, so binds don't
     * search the view tree again.
     */
    class ProgrammeViewHolder extends RecyclerView.ViewHolder {

        private View layout;
        private RelativeLayout itemLayout;
        private ImageView cover;
        // 活动名字
        private TextView nameText;
        // 活动订阅数
        private TextView subscribeCountText;
        // 活动订阅按钮
        private LinearLayout subscribeLayout;

        private ImageView subscribeIcon;

        private TextView subscribeText;
        // 活动内容,直播,回播
        private BetterRecyclerView contentList;
        // 全部内容按钮
        private TextView allContentText;

        public ProgrammeViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.content_programme_layout);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.content_program_item_layout);
            cover = (ImageView) itemView.findViewById(R.id.content_programme_cover);
            subscribeLayout = (LinearLayout) itemView.findViewById(R.id.content_program_subscribe_layout);
            subscribeIcon = (ImageView) itemView.findViewById(R.id.content_program_subscribe_iv);
            subscribeText = (TextView) itemView.findViewById(R.id.content_program_subscribe_tv);
            nameText = (TextView) itemView.findViewById(R.id.content_programme_name_tv);
            subscribeCountText = (TextView) itemView.findViewById(R.id.content_subscribe_count_tv);
            contentList = (BetterRecyclerView) itemView.findViewById(R.id.content_programme_content_list);
            allContentText = (TextView) itemView.findViewById(R.id.content_programme_all_content);
        }
    }

    /**
     * Each call is made only when a listener has been set. Subscribe and all-content clicks are
     * first filtered by ClickThrottle, while onUnitsClick relays the content adapter's
     * visible-range changes without throttling.
     */
    public interface OnProgrammeActionListener{

        /**
         * 点击了关注
         *
         * @param programmeItem1Vo 课程信息
         */
        void onSubscribeClick(ProgrammeItem2Vo programmeItem1Vo);

        /**
         * 监听列表可见内容
         *
         * @param contentUnitListVo 列表数据
         * @param pos               可见数据起始下标
         */
        void onUnitsClick(List<ContentUnitListVo> contentUnitListVo, int pos);

        /**
         * 点击全部内容
         *
         * @param programmeItem1Vo 课程信息
         */
        void onAllContentClick(ProgrammeItem2Vo programmeItem1Vo);
    }

    /**
     * Matches by the entry's type alone; position is not consulted.
     */
    @Override
    protected boolean isForViewType(@NonNull ContentInfoHolder items, int position) {
        return isProgrammeItem(items, position);
    }

    @Override
    protected void onBindViewHolder(@NonNull ContentInfoHolder items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List payloads) {
        bindProgrammeItem(items, position, holder, payloads);
    }

    /**
     * The pool is held by the base class and later handed to each nested content list, so their
     * item views can be recycled across rows.
     */
    public ProgrammeItemDelegate(Context context, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, recycledViewPool);
        coverOptions = ImageLoaderHelper.getInstance().buildDisplayOptions(R.drawable.cc_core_default_holder_square);

    }

    protected boolean isProgrammeItem(@NonNull ContentInfoHolder adapter, int position) {
        return adapter instanceof ProgramDetailItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        ProgrammeViewHolder holder = new ProgrammeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .cc_content_item_programme, parent, false));
        // Every nested list uses the same pool. The row is inflated with attachToRoot false
        // because the RecyclerView attaches it itself.
        holder.contentList.setRecycledViewPool(recycledViewPool);
        return holder;
    }

    /**
     * Precondition: adapter is a ProgramDetailItem and holder a ProgrammeViewHolder, or the casts
     * below throw; isForViewType and onCreateViewHolder ensure this. A null programme hides the
     * row and removes the all-content click instead of binding.
     */
    protected void bindProgrammeItem(@NonNull ContentInfoHolder adapter, int position, @NonNull RecyclerView
            .ViewHolder holder, @NonNull List<Object> payloads) {
        ProgramDetailItem programmeAdapter = (ProgramDetailItem) adapter;
        programme = programmeAdapter.getProgrammeItem();
        currentContentId = programmeAdapter.getContent();
        ProgrammeViewHolder viewHolder = (ProgrammeViewHolder) holder;
        if (programme != null) {
            // Every bind with a programme reports a menu show event, so rebinding the same row
            // reports it again.
            ProgramTracker.trackMenuSubShow(context, programmeAdapter.getContent(), programme.getSeriesId() + "",
                    ProgramTracker.payOrPublicType(programmeAdapter.isChargeable()),
                    ProgramTracker.programTypeName(programmeAdapter.getPosition()),
                    programme.isHasSubscribe() ? "yes" : "no");
            viewHolder.layout.setVisibility(View.VISIBLE);

            ImageLoaderHelper.getInstance().displayImage(programme.getCoverUrl(), viewHolder.cover,
                    coverOptions);
            viewHolder.nameText.setText(programme.getSeriesName());

            // Counts above zero are shortened by formatWanCount and placed in the count format. A
            // zero or negative count shows the "none" text instead.
            if (programme.getSubscribeCount() > 0) {
                String countStr = NumberFormatUtils.formatWanCount(context, programme.getSubscribeCount());
                viewHolder.subscribeCountText.setText(getResources().getString(R.string
                        .cc_content_programme_subscribe_count_format_2, countStr));
            } else {
                viewHolder.subscribeCountText.setText(getResources().getString(R.string
                        .cc_content_programme_subscribe_count_none));
            }

            // Both branches set text, background, text colour and icon visibility, so a recycled
            // row never keeps the other state.
            if (!programme.isHasSubscribe()) {
                viewHolder.subscribeText.setText(getResources().getString(R.string.cc_content_programme_subscribe));
                viewHolder.subscribeLayout.setBackgroundResource(R.drawable.cc_content_btn_bg_program_follow);
                viewHolder.subscribeText.setTextColor(getResources().getColor(R.color.cc_content_follow_color));
                viewHolder.subscribeIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.subscribeText.setText(getResources().getString(R.string.cc_content_programme_subscribed));
                viewHolder.subscribeLayout.setBackgroundResource(R.drawable.cc_content_btn_bg_program_un_follow);
                viewHolder.subscribeText.setTextColor(getResources().getColor(R.color.cc_content_un_follow_color));
                viewHolder.subscribeIcon.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind. ClickThrottle drops a click that comes too
            // soon after the previous one.
            viewHolder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.isTooSoon()) {
                        return;
                    }

                    if (listener != null) {
                        listener.onSubscribeClick(programme);
                    }
                }
            });

            // A tap on the row only sends tracking and a duration event; it calls no listener. The
            // analytics service may be absent from the registry, hence the null check.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (programme != null){
                        ProgramTracker.trackGoToMenuPopup(context, programme);
                        AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker
                                .class);
                        if (analyticsTracker != null) {
                            analyticsTracker.onDuration(context, programme.getSeriesId());
                        }
                    }
                }
            });

            List<Long> contentIds = programmeAdapter.getContentIds();
            // With no content ids, both the nested list and the all-content link are hidden and no
            // adapter work is done.
            if (CollectionUtils.isEmpty(contentIds)) {
                viewHolder.contentList.setVisibility(View.GONE);
                viewHolder.allContentText.setVisibility(View.GONE);
            } else {
                viewHolder.contentList.setVisibility(View.VISIBLE);
                viewHolder.allContentText.setVisibility(View.VISIBLE);
                // The link shows the programme's video count, not the number of content ids.
                viewHolder.allContentText.setText(getResources().getString(R.string
                        .cc_content_programme_all_content, "" + programme.getVideoCount()));

                viewHolder.allContentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickThrottle.isTooSoon()) {
                            return;
                        }

                        if (listener != null) {
                            if (programme != null) {
                                ProgramTracker.trackMenuListViewAll(context,
                                        programme.getSeriesId(),
                                        programmeAdapter.getContent(),
                                        programmeAdapter.getMode(),
                                        ProgramTracker.programTypeName(programmeAdapter.getPosition()),
                                        ProgramTracker.payOrPublicType(programmeAdapter.isChargeable())
                                        );
                            }

                            listener.onAllContentClick(programme);
                        }
                    }
                });
                // Setup runs when no adapter exists or this holder's list has none. Later binds just
                // refresh the existing adapter, which keeps the ids, chargeable flag and content id
                // it was built with.
                if (contentAdapter == null || viewHolder.contentList.getAdapter() == null) {
                    viewHolder.contentList.setNestedScrollingEnabled(false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    viewHolder.contentList.setLayoutManager(linearLayoutManager);
                    contentAdapter = new ProgrammeContentAdapter(context, contentIds, programmeAdapter.isChargeable(), programmeAdapter.getContent());
                    // Visible-range changes go straight to the listener, with no throttle.
                    contentAdapter.setVisibleListener(new ProgrammeContentAdapter.VisibleRangeListener() {
                        @Override
                        public void onVisibleContentChanged(List<ContentUnitListVo> list, int pos) {
                            if (listener != null) {
                                listener.onUnitsClick(list, pos);
                            }
                        }
                    });
                    contentAdapter.setItemClickListener(new ProgrammeContentAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(ContentListItemVo itemVo) {
                            if (ClickThrottle.isTooSoon()) {
                                return;
                            }

                            // Null or deleted items are ignored. An item matching the current
                            // content, or any item when no current content id is set, is ignored
                            // as well.
                            if (itemVo != null && !itemVo.isDeleted()) {
                                if (!TextUtils.isEmpty(currentContentId) && !currentContentId.equals(String.valueOf
                                        (itemVo.getVideoId()))) {
                                    AnalyticsTracker analyticsTracker = ServiceRegistry
                                            .getInstance().get(AnalyticsTracker
                                            .class);
                                    // The custom event and the BI report are sent only when the
                                    // analytics service is registered, but the menu-click tracking
                                    // below runs either way.
                                    if (analyticsTracker!=null){
                                        analyticsTracker.onCustomEvent(context,String.valueOf(itemVo.getVideoId()),String.valueOf(programme.getSeriesId()));
                                        BIReportBuilder.create().initEvent(context,"undefined_contentId_verify_ContentProgramFragment")
                                                .addParam("contentId",itemVo.getVideoId()).sendEvent();
                                    }



                                    // The distance argument is the item's index minus
                                    // lastPosition. While lastPosition is still -1, this equals
                                    // index + 1.
                                    ProgramTracker.trackMenuListClick(
                                            context,
                                            programme.getSeriesId(),
                                            programmeAdapter.getContent(),
                                            programmeAdapter.getMode(),
                                            ProgramTracker.programTypeName(programmeAdapter.getPosition()),
                                            ProgramTracker.programTypeName(itemVo.getLiveStatus()),
                                            itemVo.getIndex(),
                                            itemVo.getIndex() - lastPosition,
                                            ProgramTracker.payOrPublicType(programmeAdapter.isChargeable()));

                                }

                            }
                        }
                    });

                    // Items already loaded on the detail item are pushed before the adapter is
                    // attached, so the first layout shows them.
                    if (!CollectionUtils.isEmpty(programmeAdapter.getContentListItems())) {
                        contentAdapter.updateItems(programmeAdapter.getContentListItems());
                    }

                    viewHolder.contentList.setAdapter(contentAdapter);
                    // Finds the first id that equals the current content, compared as strings, and
                    // scrolls it near the middle. With no match, lastPosition stays unchanged and
                    // no scroll happens.
                    if (!TextUtils.isEmpty(programmeAdapter.getContent())) {
                        for (int i = 0; i < contentIds.size(); i++) {
                            if (TextUtils.equals(programmeAdapter.getContent(), String.valueOf(contentIds.get(i)))) {
                                lastPosition = i + 1;
                                // The context must be an Activity here, since the cast is needed
                                // to read the display size.
                                Point screenSize = new Point();
                                ((Activity) context).getWindowManager().getDefaultDisplay().getSize(screenSize);
                                int leftOffset = DensityUtils.dpToPx(context, 106.0f);
                                // The offset is half the screen width less 106 dp, falling back to
                                // 106 dp when half the width is not larger. Example: a screen 1080
                                // px wide at density 3 gives 318 px for 106 dp; 540 > 318, so the
                                // offset is 222 px.
                                int offset = screenSize.x / 2 > leftOffset ? screenSize.x / 2 - leftOffset : leftOffset;
                                linearLayoutManager.scrollToPositionWithOffset(i, offset);
                                break;
                            }
                        }
                    }
                } else {
                    // Logs the nested list's current height, then redraws the existing adapter's
                    // items.
                    Logger.debug("ContentProgrammeDelegate", "height == " + viewHolder.contentList.getHeight());
                    contentAdapter.notifyDataSetChanged();
                }

                // Reports the list show on every bind that has content ids, whether the adapter
                // was built or reused. Chargeability here comes from the programme, while the
                // other tracking calls use the detail item's flag.
                ProgramTracker.trackMenuListShow(context, programme.getSeriesId(),
                        programmeAdapter.getContent(),
                        programmeAdapter.getMode(),
                        ProgramTracker.programTypeName(programmeAdapter.getPosition()),
                        ProgramTracker.payOrPublicType(programme.isCharge()));
            }
        } else {
            // The nested list's own visibility is left as it was, since the whole row layout is
            // hidden.
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.allContentText.setVisibility(View.GONE);
            viewHolder.allContentText.setOnClickListener(null);
        }
    }

    /**
     * The listener is read at click time, so setting it after binds still takes effect.
     */
    public void setListener(OnProgrammeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the shared adapter and resets lastPosition. The next bind with content ids then builds
     * a new adapter and searches for the current content again.
     */
    public void getLimit() {
        contentAdapter = null;
        lastPosition = -1;
    }

    /**
     * Does nothing until a bind has built the adapter, or after getLimit; the items go to
     * whichever adapter was built last.
     */
    public void updateContents(List<ContentListItemVo> contents) {
        if (contentAdapter != null) {
            contentAdapter.updateItems(contents);
        }
    }

    /**
     * Like updateContents, this only reaches the adapter built by the latest setup and does
     * nothing when there is none.
     */
    public void setTotal(int total) {
        if (contentAdapter != null) {
            contentAdapter.updatePlayCount(total);
        }
    }
}
