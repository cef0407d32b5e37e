/*
 * Binds group series cards in a horizontal RecyclerView, built on HFRecyclerViewAdapter, whose
 * mDataList holds the items. Each card shows the creator's avatar and name, a title, a stick
 * marker and a cover. The cover loads with rounded left corners, and the card background is tinted
 * from the cover's palette. seriesId marks the series currently shown. Tapping another card hands
 * its position to the listener, while tapping the current one sends a click report and a duration
 * event.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.UserInfoVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.List;

import core.ImageRequest;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SeriesHorizontalAdapter extends HFRecyclerViewAdapter<GroupProgramItemVo> {

    private Context context;
    private long seriesId;
    private SeriesHorizontalAdapter.OnSeriesClickListener listener;
    /**
     * There is a single view type, so every position returns 0.
     */
    private final int viewType = 0;

    @Override
    public int getViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any other view type gives a null holder, but getViewType only ever returns 0.
        if (viewType == 0) {
            holder = new SeriesViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.cc_group_item_content_series_horizontal_item, parent, false));
        }
        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SeriesViewHolder) {
            final SeriesViewHolder h = (SeriesViewHolder) holder;
            final GroupProgramItemVo vo = mDataList.get(position);
            if (vo != null) {
                // Without creator info, the avatar and name keep whatever a previous bind left in
                // them.
                if (vo.getCreateUserInfo() != null) {
                    UserInfoVo userInfoVo = vo.getCreateUserInfo();
                    String avatar = userInfoVo.getAvatar();
                    ImageViewExtKt2.displayAvatarImage(h.creatorCover, avatar);
                    // Prefers the nickname and falls back to the user name when the nickname is
                    // empty.
                    String name = TextUtils.isEmpty(userInfoVo.getNickName()) ?
                    userInfoVo.getUserName() : userInfoVo.getNickName();
                    h.creatorName.setText(name);
                }

                h.title.setText(vo.getSeriesName());
                h.stickIcon.setVisibility(vo.isStick() ? View.VISIBLE : View.INVISIBLE);

                // the tag holds the last loaded cover url, so the same cover is not loaded again
                if (!TextUtils.isEmpty(vo.getCoverUrl())
                && (!vo.getCoverUrl().equals(h.creatorCover.getTag(R.id.cc_group_content_series_image_tag)))) {
                    // The tag is set before loading, so a rebind with the same url does not try
                    // again even if this load failed.
                    h.creatorCover.setTag(R.id.cc_group_content_series_image_tag, vo.getCoverUrl());
                    // Without a request manager, a default cover is set and the background uses
                    // the default color.
                    if (ImageLoader2.Companion.getImageRequestManager() != null
                    && ImageLoader2.Companion.getImageRequestManager().with(context) != null) {
                        // Center-crops the cover and rounds its left corners by 6dp, caches it on
                        // disk, and uses the default cover both as placeholder and on error.
                        ImageLoader2.Companion.getImageRequestManager()
                        .with(context)
                        .load(vo.getCoverUrl())
                        .apply(new RequestOptions()
                        .transform(new CenterCrop(),
                        new RoundedCornersTransformation(ScreenUtils.dpToPx(context, 6),
                        0, RoundedCornersTransformation.CornerType.LEFT))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.cc_group_content_series_default_cover)
                        .error(R.drawable.cc_group_content_series_default_cover))
                        .listener(ImageRequest.fromUrl(vo.getCoverUrl())
                        .withPaletteListener(new PaletteHelper.PaletteCallback() {
                            @Override
                            public void onGenerated(@Nullable Palette palette) {
                                // The palette may be null, and createBackground then falls back to
                                // the default color.
                                h.background.setBackground(createBackground(palette));
                            }
                        }))
                        .into(h.cover);
                    } else {
                        h.cover.setImageResource(R.drawable.cc_group_content_recommend_default_cover);
                        h.background.setBackground(createBackground(null));
                    }
                }

                h.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are dropped by the throttle.
                        if (ClickThrottle.isTooSoon()) {
                            return;
                        }
                        // another series is passed to the listener, the current one is reported and handed on
                        if (seriesId != vo.getSeriesId()) {
                            if (listener != null) {
                                listener.onSeriesSelected(position);
                            }
                        } else {
                            // The current series is reported to BI first, and then the analytics
                            // tracker records a duration if one is registered.
                            reportCourseClick(vo.getGroupId(), vo.getSeriesId());
                            AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                            if (tracker != null) {
                                tracker.onDuration(context, vo.getSeriesId());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts from the palette's dominant color, or the default color, and lays the mask color over
     * it. It returns a filled shape whose radii follow the top-left, top-right, bottom-right,
     * bottom-left x/y order. So 0,0,r,r,r,r,0,0 rounds only the right corners by 6dp, matching the
     * cover's rounded left corners.
     */
    private Drawable createBackground(Palette palette) {
        int defColor = context.getResources().getColor(R.color.cc_group_content_series_bg_color);
        int mask = context.getResources().getColor(R.color.cc_group_content_programme_mask_color);
        int color = defColor;
        if (palette != null) {
            color = palette.getDominantColor(defColor);
        }

        // Composites the mask on top of the base color, so the mask's alpha sets how much of the
        // cover color shows through.
        color = ColorUtils.compositeColors(mask, color);
        float radius = ScreenUtils.dpToPx(context, 6);
        float[] outter = new float[]{
                0, 0, radius, radius, radius, radius, 0, 0
        };
        RoundRectShape shape = new RoundRectShape(outter, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        Paint paint = drawable.getPaint();
        if (paint != null) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }
        return drawable;
    }

    private void reportCourseClick(long groupid, long seriesId) {
        // Sends one event carrying the user id, the platform, the group id and the series id under
        // the "menuid" key.
        BIReportBuilder.create()
                .initEvent(context, "group_course_lists_click")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupid)
                .addParam("menuid", seriesId)
                .sendEvent();
    }

    class SeriesViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private ImageView background;
        private TextView title;
        private ImageView creatorCover;
        private TextView creatorName;
        private View layout;
        private ImageView stickIcon;

        SeriesViewHolder(View v) {
            super(v);
            cover = (ImageView) v.findViewById(R.id.cc_group_content_programme_cover);
            background = (ImageView) v.findViewById(R.id.cc_group_content_programme_bg);
            title = (TextView) v.findViewById(R.id.cc_group_content_programme_title);
            creatorCover = (ImageView) v.findViewById(R.id.cc_group_content_programme_creator_cover);
            creatorName = (TextView) v.findViewById(R.id.cc_group_content_programme_creator_name);
            layout = v.findViewById(R.id.cc_group_content_programme_layout);
            stickIcon = (ImageView) v.findViewById(R.id.cc_group_content_programme_stick);
        }
    }

    /**
     * The starting seriesId comes from the first item when the list is non-empty and that item is
     * non-null; otherwise it stays 0.
     */
    public SeriesHorizontalAdapter(Context context, List<GroupProgramItemVo> items) {
        super(items);
        this.context = context;
        if (!CollectionUtils.isEmpty(items) && items.get(0) != null) {
            seriesId = items.get(0).getSeriesId();
        }
    }

    /**
     * Only changes which series counts as current for later clicks; cards already bound are not
     * redrawn.
     */
    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public void setListener(SeriesHorizontalAdapter.OnSeriesClickListener listener) {
        this.listener = listener;
    }

    public interface OnSeriesClickListener {
        void onSeriesSelected(int position);
    }
}
