package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;

import app.core.ShareManager;

/**
 * Share panel entry that sends to Weibo.
 */
public class WeiboShareItemView extends ShareItemView {

    public WeiboShareItemView(Context context) {
        super(context);
    }

    public WeiboShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {
        ShareManager.getInstance(activity).shareToWeibo(activity, shareModel);
    }

    @Override
    protected void applyIcon(ImageView iconIv) {
        iconIv.setImageDrawable(channelIcon(0xFFE6162D));
    }

    @Override
    protected void applyLabel(TextView labelTv) {
        labelTv.setText("微博");
    }
}
