package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;

import app.core.ShareManager;

/**
 * Share panel entry that sends to the WeChat moments.
 */
public class WXCircleShareItemView extends ShareItemView {

    public WXCircleShareItemView(Context context) {
        super(context);
    }

    public WXCircleShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {
        ShareManager.getInstance(activity).shareToWxCircle(activity, shareModel);
    }

    @Override
    protected void applyIcon(ImageView iconIv) {
        iconIv.setImageDrawable(channelIcon(0xFF4CAF50));
    }

    @Override
    protected void applyLabel(TextView labelTv) {
        labelTv.setText("朋友圈");
    }
}
