/*
 * Feeds a RecyclerView of program cards in which a null list element marks the read-more row and
 * any other element a program card. A full bind sets the status icon, reservation button and cover
 * image, while a bind with a payload refreshes only the reservation label. Each clickable view
 * carries its item as tag, and the adapter, as the shared OnClickListener, reads it back and
 * dispatches by view id to ProgramItemListener. release drops the list and listener, after which
 * the adapter reports no items.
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

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * <p>
 * 精彩回顾
 * </p>
 */
public class ProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_MORE = 1;

    /**
     * Appended after the cover URL's own query is stripped. They request a 640x360 or a 480x270
     * centre crop in jpg.
     */
    private static final String COVER_SUFFIX_LARGE = "?imageMogr2/auto-orient/thumbnail/!640x360r/gravity/Center/crop/640x360/format/jpg";
    private static final String COVER_SUFFIX_SMALL = "?imageMogr2/auto-orient/thumbnail/!480x270r/gravity/Center/crop/480x270/format/jpg";

    private List<GroupProgramListItemVo> programs;
    private LayoutInflater inflater;
    private ProgramItemListener listener;
    private DisplayImageOptions displayOptions = null;
    /**
     * Set once in the constructor and only compared to pick a cover suffix.
     */
    private String coverSizeTag;
    private static final int CORNER_RADIUS = 8;

    public ProgramListAdapter(Context context, List<GroupProgramListItemVo> programs, ProgramItemListener listener) {
        this.programs = programs;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        displayOptions = ImageLoaderHelper.getImageLoader().buildOptions(R.drawable.live_program_placeholder_bigger, CORNER_RADIUS);
        // A 1080 px wide screen gets "w650" and the large suffix, while a 720 px screen gets
        // "w500" and the small one.
        if(DensityUtils.getScreenWidth(context) >= 1080) {
            coverSizeTag = "w650";
        } else {
            coverSizeTag = "w500";
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTENT) {
            return new ProgramViewHolder(inflater.inflate(R.layout.live_item_program_review, parent, false));
        } else if (viewType == TYPE_MORE) {
            return new ReadMoreViewHolder(inflater.inflate(R.layout.live_item_program_more, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise the first payload must be the item
        // itself, and only its reservation label is refreshed, leaving cover and icons untouched.
        // A read-more holder with a payload is left as it is.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if(holder instanceof ProgramViewHolder) {
            ProgramViewHolder programViewHolder = (ProgramViewHolder)holder;
            GroupProgramListItemVo item = (GroupProgramListItemVo) payloads.get(0);
            if(item != null) {
                bindReserveState(item, programViewHolder);
            }
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Null for the read-more row, where the item is only stored as a tag.
        final GroupProgramListItemVo item = programs.get(position);
        if (holder instanceof ProgramViewHolder) {
            ProgramViewHolder programVh = (ProgramViewHolder) holder;

            // Each branch sets both views because holders are recycled. A status other than 0 or
            // 11 hides both the icon and the button.
            if (item.getLiveStatus() == 0) {
                //预约
                programVh.typeIconView.setVisibility(View.VISIBLE);
                programVh.typeIconView.setBackgroundResource(R.drawable.live_icon_playlist_reservation);
                programVh.forecastView.setVisibility(View.VISIBLE);

                bindReserveState(item, programVh);
            }
            //精彩回顾
            else if(item.getLiveStatus() == 11) {
                programVh.forecastView.setVisibility(View.GONE);
                programVh.typeIconView.setBackgroundResource(R.drawable.live_icon_playlist_history);
                programVh.typeIconView.setVisibility(item.getContentType() == 2 ? View.GONE : View.VISIBLE);
            } else {
                programVh.typeIconView.setVisibility(View.GONE);
                programVh.forecastView.setVisibility(View.GONE);
            }

            // Tags are reset on every bind so recycled views point at the current item when
            // onClick reads them.
            programVh.forecastView.setOnClickListener(this);
            programVh.forecastView.setTag(item);

            programVh.coverView.setOnClickListener(this);
            programVh.coverView.setTag(item);
            if(coverSizeTag.equals("w650")) {
                ImageLoaderHelper.getImageLoader().displayImage(stripQuery(item.getCoverUrl()) + COVER_SUFFIX_LARGE, programVh.coverView, displayOptions);
            } else {
                ImageLoaderHelper.getImageLoader().displayImage(stripQuery(item.getCoverUrl()) + COVER_SUFFIX_SMALL, programVh.coverView, displayOptions);
            }

        } else if (holder instanceof ReadMoreViewHolder) {
            ReadMoreViewHolder readVh = (ReadMoreViewHolder) holder;
            readVh.readMoreView.setOnClickListener(this);
            readVh.readMoreView.setTag(item);
        }
    }

    /**
     * "a.jpg?w=1" becomes "a.jpg", and a null or empty URL comes back unchanged. "?" alone splits
     * into an empty array, so it is also returned as is.
     */
    private String stripQuery(String url) {
        String result = url;
        if(!TextUtils.isEmpty(url)) {
            String[] parts = url.split("\\?");
            if(parts.length > 0) {
                result = parts[0];
            }
        }
        return result;
    }


    /**
     * A reserved item hides the icon and shows the ordered text. Otherwise the icon shows at 0.95
     * alpha with the order text.
     */
    private void bindReserveState(GroupProgramListItemVo item, final ProgramViewHolder programVh) {
        //更新状态
        if (item.isReserve()) {
            programVh.forecastImageView.setVisibility(View.GONE);
            programVh.forecastTextView.setText(R.string.live_content_ordered);
        } else {
            programVh.forecastImageView.setVisibility(View.VISIBLE);
            programVh.forecastTextView.setText(R.string.live_content_btn_order);
            programVh.forecastImageView.setAlpha(0.95f);
        }
    }


    @Override
    public int getItemViewType(int position) {
        GroupProgramListItemVo item = programs.get(position);
        // A null entry selects the read-more layout, so the list's nulls decide where that row
        // appears.
        return null != item ? TYPE_CONTENT : TYPE_MORE;
    }

    @Override
    public int getItemCount() {
        if (programs == null) {
            return 0;
        }
        return programs.size();
    }

    @Override
    public void onClick(View v) {
        // The tag set during binding is the item, which is null for the read-more view; that
        // branch does not use it.
        GroupProgramListItemVo item = (GroupProgramListItemVo) v.getTag();
        int viewId = v.getId();
        if (viewId == R.id.iv_content_bg) {
            if (listener != null) {
                listener.onContentClick(item);
            }
        } else if (viewId == R.id.forecastView) {
            if (listener != null) {
                // Passes the reservation state as it was before the click, leaving the change to
                // the listener.
                listener.onReserveClick(item, item.isReserve());
            }
        } else if (viewId == R.id.ll_read_more) {
            if (listener != null) {
                listener.onReadMoreClick();
            }
        }
    }

    /**
     * ViewHolder
     */
    static class ProgramViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public ImageView typeIconView;

        public View forecastView;
        public ImageView forecastImageView;
        public TextView forecastTextView;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_content_bg);
            typeIconView = (ImageView) itemView.findViewById(R.id.iv_content_type);

            forecastView = itemView.findViewById(R.id.forecastView);
            forecastImageView = (ImageView) itemView.findViewById(R.id.forecastImageView);
            forecastTextView = (TextView) itemView.findViewById(R.id.forecastTextView);

        }
    }

    /**
     * 查看更多
     */
    static class ReadMoreViewHolder extends RecyclerView.ViewHolder {
        public View readMoreView;

        public ReadMoreViewHolder(View itemView) {
            super(itemView);
            readMoreView = itemView.findViewById(R.id.ll_read_more);
        }
    }

    public interface ProgramItemListener {
        public void onContentClick(GroupProgramListItemVo item);

        public void onReserveClick(GroupProgramListItemVo item, boolean isReserve);

        public void onReadMoreClick();
    }


    /**
     * 释放回调与数据引用
     */
    public void release(){
        // After this, getItemCount returns 0 and clicks are no longer forwarded.
        listener = null;
        programs = null;
    }
}
