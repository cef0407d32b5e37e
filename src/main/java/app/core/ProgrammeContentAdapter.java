package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.widget.CenteredImageSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for a list whose rows start as bare video ids and are filled in later through
 * updateItems. It asks for missing details only after scrolling stops, and only for rows near the
 * visible range.
 */
public class ProgrammeContentAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Same length and order as itemIds. Index i in one list is the same row in the other.
     */
    private List<ContentListItemVo> items = new ArrayList<>();
    private List<Long> itemIds = new ArrayList<>();

    /**
     * Keyed by video id. It holds the first copy seen for each id and drives which rows still need
     * requesting.
     */
    private Map<Long, ContentListItemVo> loadedItems = new LinkedHashMap<>();

    private ProgrammeContentAdapter.ItemClickListener itemClickListener;
    private ProgrammeContentAdapter.VisibleRangeListener visibleListener;

    private boolean tryLearnEnabled;

    private String currentVideoId;

    private RecyclerView.OnScrollListener scrollListener;


    public ProgrammeContentAdapter(Context context, List<Long> videoIds, boolean tryLearnEnable, String currentVideoId) {
        this.context = context;
        tryLearnEnabled = tryLearnEnable;
        this.currentVideoId = currentVideoId;

        resetItems(videoIds);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        bindContentViewHolder(contentHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContentViewHolder contentHolder = createContentViewHolder(parent, viewType);
        return contentHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant view type is enough.
        int viewType = 1000000;
        return viewType;
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_content_item_horizontal_content, parent, false));
    }

    public void bindContentViewHolder(final ContentViewHolder holder, int position) {

        final ContentListItemVo item = items.get(position);
        // A row with no name yet shows only the placeholder image. The click listener is cleared
        // because the holder may be recycled from a clickable row.
        if (item == null || TextUtils.isEmpty(item.getVideoName())) {
            holder.horizontalLayout.setBackgroundResource(R.color.transparent);
            holder.holderView.setVisibility(View.VISIBLE);
            holder.itemLayout.setOnClickListener(null);
            holder.itemLayout.setVisibility(View.GONE);
            holder.deletedLayout.setVisibility(View.GONE);
        } else {
            holder.holderView.setVisibility(View.GONE);
            int index = item.getIndex();
            if (item.isDeleted()) {
                holder.itemLayout.setOnClickListener(null);
                holder.itemLayout.setVisibility(View.GONE);
                holder.deletedLayout.setVisibility(View.VISIBLE);
                // Deleted rows keep their number, so the numbering stays continuous.
                String deletedName = String.format(context.getString(R.string.cc_content_programme_content_list_item_name_format), index, context.getString(R.string.cc_content_programme_list_content_deleted_tip));
                holder.deletedView.setText(deletedName);
                holder.horizontalLayout.setBackgroundResource(R.drawable.cc_content_card_bg_shadow_white);
            } else {
                holder.deletedLayout.setVisibility(View.GONE);
                // Cleared first because recycled holders still carry the previous row's text.
                holder.nameView.setText("");
                holder.infoView.setText("");
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener !=null) {
                            itemClickListener.onItemClick(item);
                        }
                    }
                });
                // setFlags replaces the whole flag set, so any earlier strike-through or underline
                // flag on this paint is dropped.
                holder.nameView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                String videoName = String.format(context.getString(R.string.cc_content_programme_content_list_item_name_format), index, item.getVideoName());
                setTitleWithLiveTag(holder.nameView, videoName, item);

                // 副标题：预告时间、直播参与人数或回看播放次数
                String info = "";
                // Status 0, 10 and 11 match the tags in setTitleWithLiveTag. Any other status
                // leaves info empty, which hides the subtitle.
                if (item.getLiveStatus() == 0) {
                    info = TimeFormatter.formatRange(PreferenceStore.getInstance().getCurrentLocalTime(), item.getForecastStartDate(), item.getForecastEndDate());
                } else if (item.getLiveStatus() == 10) {
                    info = context.getResources().getString(R.string.cc_content_program_join_number, NumberFormatUtils.formatWanCount(context, item.getLiveCount()));
                } else if (item.getLiveStatus() == 11) {
                    info = String.format(context.getResources().getString(R.string.cc_content_program_play_count_format), NumberFormatUtils.formatWanCount(context, item.getPlayCount()));
                }

                if (TextUtils.isEmpty(info)) {
                    holder.infoView.setVisibility(View.GONE);
                } else {
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoView.setText(info);
                }

                // Selection overrides the valid and invalid colouring.
                if (item.isSelected()) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.cc_app_color));
                    holder.infoView.setTextColor(context.getResources().getColor(R.color.cc_app_color));
                } else {
                    if (item.isValidContent()) {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.cc_black_color7));
                        holder.infoView.setTextColor(context.getResources().getColor(R.color.cc_content_programme_item_sub_color));
                    } else {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.cc_black_color4));
                        holder.infoView.setTextColor(context.getResources().getColor(R.color.cc_black_color4));
                    }
                }

                holder.horizontalLayout.setBackgroundResource(item.isSelected() ? R.drawable.cc_content_card_bg_shadow_blue
                        : R.drawable.cc_content_card_bg_shadow_white);
            }
        }
    }

    /**
     * 设置视频名称，并在视频名称的前面根据标签不同设置不同的标识图片<br/>
     * 视频是否是预告、直播中，是否是试学
     */
    private void setTitleWithLiveTag(TextView textView, String name, ContentListItemVo item) {
        if (item.getLiveStatus() == 0) {// 预告
            SpannableString sp = new SpannableString("c " + name);
            CenteredImageSpan imageSpan = new CenteredImageSpan(context, R.drawable.cc_pubres_content_tag_forecast);
            // The leading "c" is only a slot for the tag image. The space after it separates the
            // image from the name. Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            sp.setSpan(imageSpan, 0, 1, 17);
            textView.setText(sp);
        } else if (item.getLiveStatus() == 10) {// 直播中
            SpannableString sp = new SpannableString("c " + name);
            CenteredImageSpan imageSpan = new CenteredImageSpan(context, R.drawable.cc_pubres_content_tag_live);
            sp.setSpan(imageSpan, 0, 1, 17);
            textView.setText(sp);
        } else if (item.getPermissionSetting() == 4 && item.getLiveStatus() == 11 && tryLearnEnabled) {// 视频回看并且支持试学
            SpannableString sp = new SpannableString("c " + name);
            CenteredImageSpan imageSpan = new CenteredImageSpan(context, R.drawable.cc_pubres_content_tag_try_learn);
            sp.setSpan(imageSpan, 0, 1, 17);
            textView.setText(sp);
        } else {
            textView.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The cast requires a LinearLayoutManager. Any other manager throws ClassCastException
        // here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Requests happen only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // Skips the case of a single visible row. It also skips the case where both
                    // positions are NO_POSITION (-1), as with an empty list.
                    if (lastVisibleItemPosition > firstVisibleItemPosition) {
                        List<ContentUnitListVo> requestItemVOList = collectContentUnits(firstVisibleItemPosition, lastVisibleItemPosition);
                        if (visibleListener !=null) {
                            visibleListener.onVisibleContentChanged(requestItemVOList, loadedItems.size());
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    /**
     * Groups rows without loaded details by unit id, in first-seen order. The range is widened by
     * 10 rows on each side and clamped to the list. Example: visible 3..7 with 12 items gives
     * 0..11.
     */
    private List<ContentUnitListVo> collectContentUnits(int firstVisiblePosition, int lastVisiblePosition) {
        Logger.debug("CourseBaseExpandableRecyclerViewAdapter", "buildRequestContentIds --> firstVisiblePosition :: " + firstVisiblePosition + " || lastVisiblePosition :: " + lastVisiblePosition);

        int realFirstVisiblePosition = Math.max(firstVisiblePosition - 10, 0);
        // When the list is empty this is -1 and the loop does not run.
        int realLastVisiblePosition = Math.min(lastVisiblePosition + 10, getItemCount() - 1);
        Logger.debug("CourseBaseExpandableRecyclerViewAdapter", "buildRequestContentIds --> firstVisiblePosition :: " + realFirstVisiblePosition + " || lastVisiblePosition :: " + realLastVisiblePosition);

        List<ContentUnitListVo> requestUnits = new ArrayList<>();
        List<Integer> unitIds = new ArrayList<>();
        for (int i = realFirstVisiblePosition; i <= realLastVisiblePosition; i++) {
            ContentListItemVo itemVO = items.get(i);
            // Rows already in loadedItems are never requested again.
            if (itemVO == null || loadedItems.containsKey(itemVO.getVideoId())) {
                continue;
            }

            if (unitIds.contains(itemVO.getUnitId())) {
                // unitIds 与 requestUnits 下标一一对应
                ContentUnitListVo unitListVo = requestUnits.get(unitIds.indexOf(itemVO.getUnitId()));
                unitListVo.getContentIdList().add(itemVO.getVideoId());
            } else {
                ContentUnitListVo unitListVo = new ContentUnitListVo();
                List<Long> contentIdList = new ArrayList<>();
                contentIdList.add(itemVO.getVideoId());
                unitListVo.setContentIdList(contentIdList);
                unitListVo.setUnitId(itemVO.getUnitId());
                requestUnits.add(unitListVo);

                unitIds.add(itemVO.getUnitId());
            }
        }

        return requestUnits;
    }

    /**
     * Resets everything: rows, ids and loaded details. Each id becomes an empty row, which shows
     * as a placeholder until updateItems fills it in.
     */
    private void resetItems(List<Long> videoIds) {
        items.clear();
        itemIds.clear();

        loadedItems.clear();

        if (!CollectionUtils.isEmpty(videoIds)) {
            for (Long id : videoIds) {

                ContentListItemVo item = new ContentListItemVo();
                item.setVideoId(id);
                items.add(item);

                itemIds.add(id);
            }
        }
    }

    /**
     * Stores each item and merges it into the matching row. The index is 1-based, so the first row
     * shows as number 1. Ids not in the list are still stored but change no row. With duplicate
     * ids, only the first position is updated.
     */
    public void updateItems(List<ContentListItemVo> contentVOList) {
        if (!CollectionUtils.isEmpty(contentVOList)) {
            for (ContentListItemVo itemVO : contentVOList) {
                // 保存数据
                if (!loadedItems.containsKey(itemVO.getVideoId())) {
                    loadedItems.put(itemVO.getVideoId(), itemVO);
                }
                // 加入字段
                if (itemIds.contains(itemVO.getVideoId())) {
                    itemVO.setIndex(itemIds.indexOf(itemVO.getVideoId()) + 1);
                    items.get(itemIds.indexOf(itemVO.getVideoId())).update(itemVO);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Updates only the first row whose id, as text, equals currentVideoId. The list is redrawn
     * even when no row matches.
     */
    public void updatePlayCount(int playCount) {
        for (ContentListItemVo item : items) {
            if (!TextUtils.isEmpty(currentVideoId) && currentVideoId.equals(item.getVideoId() + "")) {
                item.setPlayCount(playCount);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout horizontalLayout;
        private LinearLayout itemLayout;
        private TextView nameView;
        private TextView infoView;

        private TextView deletedView;
        private LinearLayout deletedLayout;

        private ImageView holderView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.horizontalLayout = (FrameLayout) itemView.findViewById(R.id.content_horizontal_layout);

            //0 可点击
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.content_horizontal_item);
            this.nameView = (TextView) itemView.findViewById(R.id.content_horizontal_name);
            this.infoView = (TextView) itemView.findViewById(R.id.content_horizontal_info);

            //1 不可点击
            this.deletedView = (TextView) itemView.findViewById(R.id.content_horizontal_deleted);
            this.deletedLayout = (LinearLayout) itemView.findViewById(R.id.content_horizontal_deleted_layout);

            //2 占位不可点击
            this.holderView = (ImageView) itemView.findViewById(R.id.content_horizontal_holder);
        }

    }

    public void setItemClickListener(ProgrammeContentAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVisibleListener(VisibleRangeListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public interface ItemClickListener {

        void onItemClick(ContentListItemVo item);

    }

    public interface VisibleRangeListener {

        void onVisibleContentChanged(List<ContentUnitListVo> items, int loadedSize);

    }

}
