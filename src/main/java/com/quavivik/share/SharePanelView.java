/*
 * Inflates a share panel with five channel buttons, an optional title, a cancel row and a
 * container for one extra view, and routes each button tap to the matching ShareManager share
 * call. The Activity and ShareModel from setShareModel are kept in fields that every channel click
 * reads at tap time, so they should be set before the panel can be tapped. After each share call,
 * and on a tap of the cancel row, the CancelListener is notified if one is set, so the host can
 * dismiss the panel. setShareConfig shows or hides each channel according to the ShareConfig it is
 * given.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

import app.core.ShareManager;

public class SharePanelView extends LinearLayout{

    private ShareModel shareModel;
    private Activity activity;

    private WXFriendShareItemView wxFriendItem;
    private WXCircleShareItemView wxCircleItem;
    private WeiboShareItemView weiboItem;
    private QQShareItemView qqFriendItem;
    private QZoneShareItemView qzoneItem;

    private TextView shareTitleView;
    private View cancelView;

    /**
     * Notified both by the cancel row and after every channel share call; null means taps share
     * without notifying anyone.
     */
    private CancelListener cancelListener;

    private ViewGroup extraViewContainer;

    public SharePanelView(Context context){
        this(context, null);
    }

    public SharePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the layout's children become children of this LinearLayout,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.share_panel_view, this, true);

        shareTitleView = (TextView)findViewById(R.id.share_title);
        // The title stays hidden until setShareTitle receives non-empty text or a positive
        // resource id.
        shareTitleView.setVisibility(View.GONE);

        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }});

        // These casts need the layout to declare each id with exactly this view type; otherwise
        // construction fails with a ClassCastException.
        wxFriendItem = (WXFriendShareItemView)findViewById(R.id.item_wx_friend);
        wxCircleItem = (WXCircleShareItemView)findViewById(R.id.item_wx_circle);
        weiboItem = (WeiboShareItemView)findViewById(R.id.item_sina_weibo);
        qqFriendItem = (QQShareItemView)findViewById(R.id.item_qq_friend);
        qzoneItem = (QZoneShareItemView)findViewById(R.id.item_qq_zone);
        extraViewContainer = (ViewGroup)findViewById(R.id.item_extra_view);

        wxFriendItem.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // activity and shareModel are read when the tap happens, not when the listener is
                // created, so a later setShareModel call changes what this button shares.
                ShareManager.getInstance(activity).shareToWxFriend(activity, shareModel);
                // Runs after the share call returns, so the host can close the panel once a
                // channel has been chosen.
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }});

        wxCircleItem.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToWxCircle(activity, shareModel);
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }});

        weiboItem.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToWeibo(activity, shareModel);
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }});

        qqFriendItem.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToQqFriend(activity, shareModel);
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }});

        qzoneItem.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToQqZone(activity, shareModel);
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }});
    }

    /**
     * GONE rather than INVISIBLE, so a hidden cancel row takes no space in the layout.
     */
    public void setCancelVisible(boolean visible){
        cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setShareTitle(CharSequence shareTitle){
        // Null or empty text hides the title; setText still runs, so the view is cleared as well.
        shareTitleView.setVisibility(TextUtils.isEmpty(shareTitle) ? View.GONE : View.VISIBLE);
        shareTitleView.setText(shareTitle);
    }

    public void setShareTitle(int resId){
        // A resource id of zero or less counts as no title; in that case the view is hidden and
        // its old text is left in place.
        shareTitleView.setVisibility(resId <= 0 ? View.GONE : View.VISIBLE);
        if(resId > 0){
            shareTitleView.setText(resId);
        }
    }

    /**
     * Both values are only stored here; they are read when a channel button is tapped.
     */
    public void setShareModel(Activity activity, ShareModel shareModel){
        this.activity = activity;
        this.shareModel = shareModel;
    }

    /**
     * A null config leaves every channel's visibility as it is. Otherwise each of the five
     * channels is looked up by its ShareChannel key and shown only when isDisplayEnable is true.
     */
    public void setShareConfig(ShareConfig config){
        if(config != null){
            wxFriendItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable?View.VISIBLE:View.GONE);
            wxCircleItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable?View.VISIBLE:View.GONE);
            qqFriendItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable?View.VISIBLE:View.GONE);
            qzoneItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable?View.VISIBLE:View.GONE);
            weiboItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable?View.VISIBLE:View.GONE);
        }
    }
    
    /**
     * Each call adds another child to the container, while the click listener goes on the
     * container and replaces any earlier one.
     */
    public void setExtraView(View child, View.OnClickListener listener){
    	extraViewContainer.addView(child);
    	extraViewContainer.setOnClickListener(listener);
    }
    
    /**
     * Implemented by the host to close the panel; called on cancel and after each channel share.
     */
    public interface CancelListener{
        public void onCancel();
    }

}
