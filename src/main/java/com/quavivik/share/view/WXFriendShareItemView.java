package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;

import app.core.ShareManager;

/**
 * Share panel entry that sends to a WeChat friend.
 */
public class WXFriendShareItemView extends ShareItemView {

    public WXFriendShareItemView(Context context) {
        super(context);
    }

    public WXFriendShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {
        ShareManager.getInstance(activity).shareToWxFriend(activity, shareModel);
    }

    @Override
    protected void applyIcon(ImageView iconIv) {
        iconIv.setImageDrawable(channelIcon(0xFF2DC100));
    }

    @Override
    protected void applyLabel(TextView labelTv) {
        labelTv.setText("微信好友");
    }
}
