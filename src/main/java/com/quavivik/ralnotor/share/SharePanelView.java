/*
 * Builds a share panel by inflating cc_share_panel_view into this LinearLayout and wiring its
 * channel items. The click handlers read the activity and shareModel fields only at click time, so
 * setShareModel must be called before the user taps a third-party item. Callers change visibility
 * through the title, cancel, config and poster setters. The title stays hidden until a non-empty
 * title is set.
 */
package com.quavivik.ralnotor.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.share.view.BrowserShareItemView;
import com.quavivik.ralnotor.share.view.CCPosterShareItemView;
import com.quavivik.ralnotor.share.view.RalnoTorShareItemView;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

import app.core.ShareManager;

/**
 * The five third-party channel items share through ShareManager and then fire the cancel listener
 * to close the panel. The ralnotor, browser and poster items act only through listeners set by the
 * caller.
 */
public class SharePanelView extends LinearLayout
{

    public interface CancelListener
    {
        public void onCancel();
    }

    private WXFriendShareItemView wxFriendItem;
    private WXCircleShareItemView wxCircleItem;
    private WeiboShareItemView weiboItem;
    private QQShareItemView qqFriendItem;
    private QZoneShareItemView qzoneItem;
    private RalnoTorShareItemView ralnotorItem;

    private BrowserShareItemView browserItem;

    private CCPosterShareItemView posterItem;

    private TextView titleView;
    private View cancelView;
    /**
     * Null until setOnCancelListener is called; every click handler checks for null before calling
     * it.
     */
    private CancelListener cancelListener;

    /**
     * Both are null until setShareModel, and whatever is stored here when a channel item is
     * clicked is passed to ShareManager.
     */
    private Activity activity;
    private ShareModel shareModel;

    private ViewGroup extraViewContainer;

    public SharePanelView(Context context)
    {
        this(context, null);
    }

    public SharePanelView(Context context, AttributeSet attrs)
    {
        // Inflating with attachToRoot true makes the layout's views children of this panel, which
        // the findViewById calls below depend on.
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.cc_share_panel_view, this, true);

        titleView = (TextView) findViewById(R.id.share_title);
        // Hidden by default; only the setShareTitle overloads show it.
        titleView.setVisibility(GONE);

        cancelView = findViewById(R.id.cancel_view);
        // The cancel view only notifies the listener; the panel does not hide itself.
        cancelView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

        wxFriendItem = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
        wxCircleItem = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);
        weiboItem = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
        qqFriendItem = (QQShareItemView) findViewById(R.id.item_qq_friend);
        qzoneItem = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
        ralnotorItem = (RalnoTorShareItemView) findViewById(R.id.item_ralnotor);
        browserItem = (BrowserShareItemView) findViewById(R.id.item_browser);
        posterItem = (CCPosterShareItemView) findViewById(R.id.item_poster);
        extraViewContainer = (ViewGroup) findViewById(R.id.item_extra_view);

        wxFriendItem.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The share call runs before the cancel listener, so the panel is closed only
                // after the share has been handed off.
                ShareManager.getInstance(activity).shareToWxFriend(activity, shareModel);
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });


        wxCircleItem.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager.getInstance(activity).shareToWxCircle(activity, shareModel);
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

        weiboItem.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager.getInstance(activity).shareToWeibo(activity, shareModel);
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

        qqFriendItem.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager.getInstance(activity).shareToQqFriend(activity, shareModel);
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

        qzoneItem.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager.getInstance(activity).shareToQqZone(activity, shareModel);
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

    }

    public void setCancelVisible(boolean visible)
    {
        cancelView.setVisibility(visible? VISIBLE : GONE);
    }

    public void setOnCancelListener(CancelListener listener)
    {
        cancelListener = listener;
    }

    public void setShareTitle(CharSequence shareTitle)
    {
        // A null or empty title hides the view; the text is still set either way.
        titleView.setVisibility(TextUtils.isEmpty(shareTitle)? GONE : VISIBLE);
        titleView.setText(shareTitle);
    }

    public void setShareTitle(int shareTitle)
    {
        // A resource id of 0 or less hides the title and leaves the old text untouched; only
        // positive ids are applied as text.
        titleView.setVisibility(shareTitle <=0? GONE : VISIBLE);
        if (shareTitle > 0)
        {
            titleView.setText(shareTitle);
        }
    }

    public void setShareModel(Activity activity, ShareModel model)
    {
        // Kept as-is and read on each later click, so calling this again changes the target of
        // later shares.
        this.activity = activity;
        shareModel = model;
    }

    /**
     * A null config leaves visibility unchanged. The ralnotor, browser and poster items are never
     * affected here.
     */
    public void setShareConfig(ShareConfig shareConfig)
    {
        if (shareConfig != null)
        {
            // Each of the five third-party items is shown only if its channel config has display
            // enabled.
            wxFriendItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable? VISIBLE : GONE);
            wxCircleItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable? VISIBLE : GONE);
            qqFriendItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable? VISIBLE : GONE);
            qzoneItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable? VISIBLE : GONE);
            weiboItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable? VISIBLE : GONE);
        }
    }

    public void setExtraView(View extraView, OnClickListener listener)
    {
        // Each call appends another view. The click listener goes on the container, not on the
        // added view, so a later call replaces it for all added views.
        extraViewContainer.addView(extraView);
        extraViewContainer.setOnClickListener(listener);
    }

    /**
     * Poster and QZone swap places: true shows the poster and hides QZone, false does the reverse.
     * Whichever of this and setShareConfig runs last decides QZone's visibility.
     */
    public void setBtnPosterVisible(boolean visible)
    {
        posterItem.setVisibility(visible? VISIBLE : GONE);
        qzoneItem.setVisibility(visible? GONE : VISIBLE);
    }

    public void setOnRalnoTorClickListener(OnClickListener listener)
    {
        // These listeners are the only click handling for the ralnotor, browser and poster items;
        // none of them triggers cancel.
        ralnotorItem.setOnClickListener(listener);
    }

    public void setOnBrowserClickListener(OnClickListener listener)
    {
        browserItem.setOnClickListener(listener);
    }

    public void setOnPosterClickListener(OnClickListener listener)
    {
        posterItem.setOnClickListener(listener);
    }
}
