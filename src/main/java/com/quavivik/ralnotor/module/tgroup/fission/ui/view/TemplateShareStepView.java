/*
 * Shows a share panel with two targets and a title. Each target's tap passes the context and one
 * of the two string constants to the ShareTargetListener, which decides what to do with it.
 * setShareTitle changes the title text from a string resource.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

public class TemplateShareStepView extends RelativeLayout {
    /**
     * These two values are the only strings this view ever passes as shareTarget, so a listener
     * can compare against them.
     */
    public static final String SHARE_WX_MOMENT = "share_wx_moment";

    public static final String SHARE_WX_CHAT = "share_wx_chat";

    private TextView shareTitleView;

    public interface ShareTargetListener {
        public void onShareTarget(Context context, String shareTarget);
    }

    private ShareTargetListener shareListener;

    public TemplateShareStepView(Context context) {
        super(context);
        initViews(context);
    }

    public void setTemplateShareListener(ShareTargetListener listener) {
        this.shareListener = listener;
    }

    /**
     * The listener is read at click time, so it can be set after construction. A tap with no
     * listener set is ignored.
     */
    private void initViews(final Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.fission_step_share, null);
        View shareToMoment = v.findViewById(R.id.share_to_moment);
        View shareToChat = v.findViewById(R.id.share_to_wechat);
        shareTitleView = (TextView) v.findViewById(R.id.share_title);

        shareToMoment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareTarget(context, SHARE_WX_MOMENT);
                }
            }
        });

        shareToChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareTarget(context, SHARE_WX_CHAT);
                }
            }
        });

        LayoutParams lp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(v, lp);
    }

    /**
     * shareTitleView is found in the constructor, so this works any time after construction.
     */
    public void setShareTitle(@StringRes int title) {
        this.shareTitleView.setText(title);
    }
}
