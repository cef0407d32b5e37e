package app.core;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.model.business.PromoterUserVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 推手管理列表: a header with the number of promoters and of pending applications (the screen opens the applications
 * from it), one row per promoter with its level, and a footer that shows loading while more pages follow or the
 * failure of the last page. The screen handles the taps by adapter position.
 */
public class PromoterManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_FOOTER = 3;

    private final Context context;
    private final List<PromoterUserVo> promoters;
    private final DisplayImageOptions displayOptions;
    private int promoterCount;
    private int applyCount;
    private boolean loading;
    private boolean loadError;

    public PromoterManageAdapter(Context context, List<PromoterUserVo> promoters, int promoterCount, int applyCount) {
        this.context = context;
        this.promoters = promoters;
        this.promoterCount = promoterCount;
        this.applyCount = applyCount;
        this.displayOptions = PromoteImageLoader.getInstance().createDisplayOptions();
    }

    public void setPromoterCount(int promoterCount) {
        this.promoterCount = promoterCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
        notifyItemChanged(0);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        this.loadError = false;
    }

    public void setLoadError() {
        this.loading = false;
        this.loadError = true;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return promoters.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.promote_item_promoter_manage_header, parent, false));
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.promote_footer_item_loading, parent, false));
        }
        return new PromoterViewHolder(inflater.inflate(R.layout.promote_item_promoter_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.countText.setText(context.getString(R.string.promote_promoter_count, promoterCount));
            header.applyCountText.setText(String.valueOf(applyCount));
            header.applyCountText.setVisibility(applyCount > 0 ? View.VISIBLE : View.GONE);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            AnimationDrawable animation = (AnimationDrawable) footer.loadingImage.getDrawable();
            footer.loadingImage.setVisibility(loading ? View.VISIBLE : View.GONE);
            if (loading) {
                animation.start();
            } else {
                animation.stop();
            }
            footer.loadingErrorView.setVisibility(loadError ? View.VISIBLE : View.GONE);
        } else {
            bindPromoter((PromoterViewHolder) holder, promoters.get(position - 1));
        }
    }

    private void bindPromoter(PromoterViewHolder holder, PromoterUserVo user) {
        // the nickname, else the user name, else the id
        String name = !TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : user.getUserName();
        holder.nameText.setText(TextUtils.isEmpty(name) ? String.valueOf(user.getUserId()) : name);
        holder.headPhoto.setImageResource(R.drawable.promote_c_default_icon);
        if (!TextUtils.isEmpty(user.getAvatar())) {
            PromoteImageLoader.getInstance().displayImage(user.getAvatar(), holder.headPhoto, displayOptions);
        }
        if (user.getUserLevel() == DistributionConstant.getRankGolden()) {
            holder.levelText.setText(R.string.promote_golden_rank);
        } else if (user.getUserLevel() == DistributionConstant.getRankSliver()) {
            holder.levelText.setText(R.string.promote_sliver_rank);
        } else {
            holder.levelText.setText(R.string.promote_cropper_rank);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView countText;
        final TextView applyCountText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.promoter_manage_count_tv);
            applyCountText = (TextView) itemView.findViewById(R.id.promoter_manage_header_apply_count);
        }
    }

    static class PromoterViewHolder extends RecyclerView.ViewHolder {
        final ImageView headPhoto;
        final TextView nameText;
        final TextView levelText;

        PromoterViewHolder(View itemView) {
            super(itemView);
            headPhoto = (ImageView) itemView.findViewById(R.id.promoter_manage_user_head_photo);
            nameText = (TextView) itemView.findViewById(R.id.promoter_manage_user_name);
            levelText = (TextView) itemView.findViewById(R.id.promoter_manage_user_level);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        final ImageView loadingImage;
        final View loadingErrorView;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingImage = (ImageView) itemView.findViewById(R.id.promote_bottom_loading);
            loadingErrorView = itemView.findViewById(R.id.loading_error_view);
        }
    }
}
