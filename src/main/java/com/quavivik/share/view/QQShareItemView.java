package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;

import app.core.ShareManager;

/**
 * Share panel entry that sends to a QQ friend.
 */
public class QQShareItemView extends ShareItemView {

    public QQShareItemView(Context context) {
        super(context);
    }

    public QQShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {
        ShareManager.getInstance(activity).shareToQqFriend(activity, shareModel);
    }

    @Override
    protected void applyIcon(ImageView iconIv) {
        iconIv.setImageDrawable(channelIcon(0xFF12B7F5));
    }

    @Override
    protected void applyLabel(TextView labelTv) {
        labelTv.setText("QQ");
    }
}
