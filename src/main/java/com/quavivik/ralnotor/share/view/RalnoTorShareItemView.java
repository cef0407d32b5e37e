/*
 * Its three constructors only forward to ShareItemView, and the class overrides only the icon and
 * label hooks.
 */
package com.quavivik.ralnotor.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.share.R;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.ShareItemView;

/**
 * Share entry that shows the cc_share_action_ralnotor label and its matching icon from this module's
 * resources.
 */
public class RalnoTorShareItemView extends ShareItemView {

    public RalnoTorShareItemView(Context context) {
        super(context);
    }

    public RalnoTorShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RalnoTorShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {

    }

    @Override
    protected void applyIcon(ImageView iconIv) {
        // Replaces any image already on the icon view with this module's drawable.
        iconIv.setImageResource(R.drawable.cc_share_xml_btn_ralnotor);
    }

    @Override
    protected void applyLabel(TextView labelTv) {
        // The label comes from a string resource, so it follows the device locale.
        labelTv.setText(R.string.cc_share_action_ralnotor);
    }
}
