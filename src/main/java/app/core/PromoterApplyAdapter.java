/*
 * Shows a list of promoter applicants followed by one footer row that reflects paging state. The
 * host supplies the list and listeners, then reports each page load through setHasMore or
 * setLoadError. Those calls clear isLoading, which the scroll listener sets after requesting more,
 * so only one request is pending at a time. Every bind first resets the recycled holder, so views,
 * animations and listeners from an earlier row do not carry into the new one. Row taps, accept
 * taps and load requests leave through the three listener interfaces.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.distribution.object.PromoterApplyStatusEnum;
import com.quavivik.ralnotor.model.business.PromoterUserVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 申请成为推广员
 *
 */

public class PromoterApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = PromoterApplyAdapter.class.getSimpleName();

    /**
     * The footer type only has to differ from the item type 2 so the two layouts are never mixed
     * up when holders are recycled.
     */
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_FOOTER = -2147483647;
    /**
     * Every non-footer row reports this type, and onBindViewHolder matches it to choose the
     * promoter binding.
     */
    private final int itemType = VIEW_TYPE_ITEM;


    private List<PromoterUserVo> promoterList;
    private Context context;

    /**
     * Paging flags: hasMore and hasLoadError decide what the footer shows, and isLoading blocks
     * repeat load requests while one is pending.
     */
    private boolean hasMore = false;
    private boolean isLoading = false;
    private boolean hasLoadError = false;

    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener2 loadMoreListener;
    private OnAcceptClickListener acceptClickListener;

    private DisplayImageOptions displayOptions;

    public PromoterApplyAdapter(Context context, List<PromoterUserVo> promoterList) {
        this.context = context;
        this.promoterList = promoterList;
        // Built once here and reused for every avatar load.
        this.displayOptions = PromoteImageLoader.getInstance().createDisplayOptions();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;
        if (viewType == VIEW_TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.promote_footer_item_loading, null);
            holder = new FooterViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.promote_item_promote_promoter_apply, null);
            holder = new PromoterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((BaseViewHolder) holder).reset();

        // The holder was reset just above, so state from its previous row is cleared before this
        // binding sets anything.
        if (holder.getItemViewType() == VIEW_TYPE_FOOTER) {
            bindFooter((FooterViewHolder) holder, position);
        } else if (holder.getItemViewType() == itemType) {
            bindPromoter((PromoterViewHolder) holder, position);
        }
    }

    private void bindFooter(final FooterViewHolder holder, final int position) {

        // With more pages the spinner animates; after a failed load the error view is shown and
        // tapping it retries; when neither flag holds, the footer stays blank because reset hid
        // all its views.
        if (hasMore) {
            holder.loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) holder.loadingImage.getDrawable()).start();
        } else if (hasLoadError) {
            holder.loadingErrorView.setVisibility(View.VISIBLE);
            holder.loadingErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries only while this footer is still the last row and the error has not
                    // been cleared by setHasMore, so a listener left from an older bind does
                    // nothing.
                    if (position == getItemCount() - 1 && hasLoadError && loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    private void bindPromoter(PromoterViewHolder holder, final int position) {

        final PromoterUserVo user = promoterList.get(position);

        String name;

        // The display name falls back from nickname to user name to the user ID as text; for
        // example, an empty nickname and an empty user name with ID 42 give "42".
        if (!TextUtils.isEmpty(user.getNickName())) {
            name = user.getNickName();
        } else {
            name = user.getUserName();
        }

        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(user.getUserId());
        }

        holder.nameText.setText(name);
        // Without an avatar URL no image is loaded, and the placeholder set by reset stays in
        // place.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            PromoteImageLoader.getInstance().displayImage(user.getAvatar(), holder.headPhoto,
                displayOptions);
        }

        // The button's text, text color and background are all looked up from the apply status.
        holder.acceptButton.setText(PromoterApplyStatusEnum.getDisplayNameId(user.getApplyStatus()));
        holder.acceptButton.setTextColor(context.getResources().getColor(PromoterApplyStatusEnum.getNameColor(user.getApplyStatus())));

        @DrawableRes
        int drawableRedId = PromoterApplyStatusEnum.getBgResId(user.getApplyStatus());
        holder.acceptButton.setBackgroundResource(drawableRedId);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is range-checked before the list lookup, so a
                // list that has since shrunk cannot cause an out-of-range get.
                if (position >= 0 && position < promoterList.size()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, promoterList.get(position));
                    }
                }
            }
        });

        // Only applications still in the APPLYING state get an accept handler; others clear it so
        // a recycled button cannot fire a handler bound for an earlier row.
        if (user.getApplyStatus() == PromoterApplyStatusEnum.APPLYING.getId()) {
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (acceptClickListener != null) {
                        acceptClickListener.onAcceptClick(position, user);
                    }
                }
            });
        } else {
            holder.acceptButton.setOnClickListener(null);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Requires the RecyclerView to already use a LinearLayoutManager; the cast fails
        // otherwise.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The check below fires once the last visible position reaches totalItemCount - 1,
                // meaning the footer is on screen. For example, with 10 users plus the footer, the
                // total is 11; a last visible position of 10 gives 11 < 12, so a load starts.
                final int totalItemCount = layoutManager.getItemCount();
                final int lastItemPosition = layoutManager.findLastVisibleItemPosition();

                // 如果满足以下条件则加载
                // 1、后面还有更多
                // 2、当前目标没有正在加载
                // 3、最后一项已可见
                if (hasMore && !isLoading && totalItemCount < (lastItemPosition + 2)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set after the request is made; only setHasMore or setLoadError clears it, so
                    // further scrolling cannot request again in the meantime.
                    isLoading = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the final position, after all list entries.
        if (position == getItemCount() - 1) { // 最后一项为页脚
            return VIEW_TYPE_FOOTER;
        } else {
            return itemType;
        }
    }


    @Override
    public int getItemCount() {
        // When CollectionUtils.isEmpty reports the list empty, there are no rows, not even the
        // footer. Otherwise the count is one more than the list size, with the footer as the last
        // row.
        return CollectionUtils.isEmpty(promoterList) ? 0 : promoterList.size() + 1;
    }

    /**
     * Call after each page load finishes; this ends the loading state, clears any error and
     * records whether another page exists.
     */
    public void setHasMore(boolean isMore) {
        isLoading = false;
        hasMore = isMore;
        hasLoadError = false;
    }

    /**
     * Call after a failed load. The footer then shows the error view instead of the spinner, and
     * scrolling stops requesting pages until setHasMore(true) is called.
     */
    public void setLoadError() {
        isLoading = false;
        hasMore = false;
        hasLoadError = true;
    }

    /**
     * 设置点击列表项事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * 设置需要加载更多数据的监听器
     */
    public void setOnLoadMoreListener(OnLoadMoreListener2 listener) {
        loadMoreListener = listener;
    }


    /**
     * 设置接受按钮事件监听器
     */
    public void setOnAcceptClickListener(OnAcceptClickListener listener) {
        acceptClickListener = listener;
    }

    /**
     * 基础ViewHolder，实体类的Item需要继承它
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 重置Item相关状态
         */
        abstract void reset();
    }


    public interface OnItemClickListener {
        void onItemClick(int position, PromoterUserVo user); //点击列表项
    }


    /**
     * 加载更多监听器
     */
    public interface OnLoadMoreListener2 {
        /**
         * 加载更多数据
         */
        void onLoadMore();
    }


    /**
     * 接受按钮点击事件监听器
     */
    public interface OnAcceptClickListener {
        /**
         * Receives the row position and user for an accept tap; bindPromoter wires it only for
         * APPLYING rows.
         */
        void onAcceptClick(int position, PromoterUserVo user);
    }


    class PromoterViewHolder extends BaseViewHolder {
        ImageView headPhoto;
        TextView nameText;
        TextView acceptButton;
        LinearLayout itemLayout;

        PromoterViewHolder(View itemView) {
            super(itemView);

            headPhoto = (ImageView) itemView.findViewById(R.id.promoter_apply_user_head_photo);
            nameText = (TextView) itemView.findViewById(R.id.promoter_apply_user_name);
            acceptButton = (TextView) itemView.findViewById(R.id.promoter_apply_accept_btn);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.promoter_apply_item);
        }


        @Override
        void reset() {
            // Restores the placeholder avatar so a recycled row does not keep the previous user's
            // picture while a new one loads or when none is set.
            headPhoto.setImageResource(R.drawable.promote_c_default_icon);
        }
    }


    /**
     * 页脚viewholder
     */
    class FooterViewHolder extends BaseViewHolder {
        ImageView loadingImage; // 加载中涡轮旋转图标
        View loadingErrorView; // 加载失败视图
        View noMoreView; // 加载完毕

        FooterViewHolder(View itemView) {
            super(itemView);

            loadingImage = (ImageView) itemView.findViewById(R.id.promote_bottom_loading);
            loadingErrorView = itemView.findViewById(R.id.loading_error_view);
            noMoreView = itemView.findViewById(R.id.no_more);
        }

        /**
         * 重置状态
         */
        @Override
        void reset() {
            // The animation is stopped before hiding so a hidden spinner does not keep running.
            // The cast assumes the loading image's drawable is an AnimationDrawable.
            if (loadingImage.getVisibility() == View.VISIBLE) {
                ((AnimationDrawable) loadingImage.getDrawable()).stop(); // 停止动画
            }

            loadingImage.setVisibility(View.GONE);
            loadingErrorView.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
        }
    }

}
