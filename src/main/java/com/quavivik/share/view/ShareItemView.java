package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;

/**
 * One entry of a share panel: an icon above a label. Subclasses give the icon and the label and
 * send the share to their channel. A tap shares the model set with {@link #setModel} from the
 * activity that shows the item, unless a host replaces the click listener.
 */
public abstract class ShareItemView extends LinearLayout {

    private static final int ICON_SIZE_DP = 48;

    private ShareModel model;

    public ShareItemView(Context context) {
        this(context, null);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        int iconSize = (int) (ICON_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        ImageView iconIv = new ImageView(context);
        addView(iconIv, new LayoutParams(iconSize, iconSize));
        TextView labelTv = new TextView(context);
        labelTv.setGravity(Gravity.CENTER);
        addView(labelTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        applyIcon(iconIv);
        applyLabel(labelTv);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null && getContext() instanceof Activity) {
                    onShare((Activity) getContext(), model);
                }
            }
        });
    }

    public void setModel(ShareModel model) {
        this.model = model;
    }

    /**
     * Sends the model to this item's channel.
     */
    protected abstract void onShare(Activity activity, ShareModel shareModel);

    protected abstract void applyIcon(ImageView iconIv);

    protected abstract void applyLabel(TextView labelTv);

    /**
     * Placeholder icon: a solid circle in the channel's colour.
     */
    static GradientDrawable channelIcon(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
