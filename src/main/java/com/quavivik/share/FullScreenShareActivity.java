/*
 * Shows a full-screen page of five channel share items for one ShareModel, which the user leaves
 * with an animated exit. startWithConfig packs the model and an optional ShareConfig into the
 * intent. onCreate reads both, closes at once if the model is missing or cannot be read, and
 * replaces null text fields with empty strings; setupItems then applies per-channel visibility and
 * gives the same model to every item. The back button, the back key and a right swipe all close
 * through closeWithAnimation.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;
import com.quavivik.social.sdk.SocialSDK;

import app.core.SwipeTouchListener;

public class FullScreenShareActivity extends Activity implements View.OnClickListener {

    private WXFriendShareItemView wxFriendItem;
    public static final String SHARE_DATA_KEY = "extra_share_data";
    private WXCircleShareItemView wxCircleItem;
    public static final String SHARE_CONFIG_KEY = "extra_share_config";
    private QQShareItemView qqItem;
    private QZoneShareItemView qzoneItem;
    private WeiboShareItemView weiboItem;
    private ShareModel model;
    private ShareConfig config;

    /**
     * Only a right swipe closes the page; a left swipe keeps the base behaviour.
     */
    private SwipeTouchListener finishListener = new SwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            closeWithAnimation();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView below, since the platform accepts window features only
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hjshare);
		// 初始化SocialSDK
		SocialSDK.initIfNecessity();
		qqItem = (QQShareItemView) findViewById(R.id.item_qq_friend);
		qzoneItem = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
		weiboItem = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
		wxFriendItem = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
		wxCircleItem = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);
		// Any failure while reading the extras, such as a ClassCastException from an extra of
		// another type, closes the page instead of crashing it.
		try {
			model = (ShareModel) getIntent().getSerializableExtra(SHARE_DATA_KEY);
            config = (ShareConfig)getIntent().getSerializableExtra(SHARE_CONFIG_KEY);
			if (model == null) {
				finish();
				return;
			}
		} catch (Exception ex) {
			finish();
			return;
		}
		// Nulls become empty strings before the items get the model, so every item receives a
		// non-null link, description and title; the model object is changed in place.
		if (model.link == null) {
			model.link = "";
		}
		if (model.description == null) {
			model.description = "";
		}
		if (model.shareTitle == null) {
			model.shareTitle = "";
		}
        View backBtn = findViewById(R.id.hjs_left_back_btn);
        backBtn.setOnClickListener(this);
		setupItems();
	}

    private void setupItems() {
        // Without a config every item keeps the visibility from the layout; with one, each
        // channel's isDisplayEnable picks VISIBLE or GONE.
        if (config != null){
            wxFriendItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            wxCircleItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE : View.GONE);
            qqItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            qzoneItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE : View.GONE);
            weiboItem.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE : View.GONE);
        }
        // All five items share one model instance, so the defaults set in onCreate apply to each
        // of them.
        wxFriendItem.setModel(model);
        wxCircleItem.setModel(model);
        qqItem.setModel(model);
        qzoneItem.setModel(model);
        weiboItem.setModel(model);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // In this class only the back button is registered with this listener; any other id just
        // sets a slide-in transition.
        if (id == R.id.hjs_left_back_btn) {
            closeWithAnimation();
        } else {
            overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default finish without the custom
            // animation does not run as well.
            closeWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the swipe detector before normal dispatch, so a swipe over a child
        // view is still seen; the detector does not change what dispatch returns.
        finishListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void closeWithAnimation() {
        finish();
        // Called right after finish so the page slides out with push_right_out while the screen
        // beneath appears without animation.
        overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
    }

    public static void start(Context ctx, ShareModel model) {
        // A null config is stored as a null extra, so onCreate reads null and setupItems leaves
        // every item as laid out.
        startWithConfig(ctx, model, null);
    }

    public static void startWithConfig(Context ctx, ShareModel model, ShareConfig config) {
        Intent intent = new Intent(ctx, FullScreenShareActivity.class);
        intent.putExtra(SHARE_DATA_KEY, model);
        intent.putExtra(SHARE_CONFIG_KEY, config);
        ctx.startActivity(intent);
    }
}
