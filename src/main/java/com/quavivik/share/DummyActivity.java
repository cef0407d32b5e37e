/*
 * Acts as an invisible, non-touchable relay screen that starts a share on one channel, takes the
 * result back from the QQ, WeChat or Weibo SDK, reports it and closes. A caller uses start or
 * startForResult to pass a ShareModel and a ShareChannel as extras. onCreate and onNewIntent both
 * read these, and when both are present shareByChannel tells ShareManager the share began and
 * hands the model to that channel's helper. Results come back through qqListener, wxCallback
 * (stored on BaseWXEntryActivity) or weiboListener, and each one notifies ShareManager, shows a
 * toast and finishes. The model and channel fields are the state every callback reports with, and
 * a pause followed by a resume also counts as success.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.model.ShareModel;
import com.quavivik.social.sdk.SocialSDK;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.core.Logger;
import app.core.QqShareHelper;
import app.core.ShareManager;
import app.core.ShareStatistics;
import app.core.ToastUtil;
import app.core.WeChatShareHelper;
import app.core.WeiboResponseHandler;
import app.core.WeiboResponseListener;
import app.core.WeiboShareHelper;

/**
 * 用于分享中转的Activity，起不到实质作用，作为QQ/微信/微博的回调页面
 */
public class DummyActivity extends FragmentActivity {

	/**
	 * Created and registered in onCreate before the launch intent is handled, because both the
	 * Weibo case of shareByChannel and the fallback branch of onNewIntent use it.
	 */
	private WeiboResponseHandler shareHandler;

	/**
	 * Set only when an intent carries both extras, together with channel below; every callback
	 * reports against these two, so they stay null if the activity is reached only by a result
	 * intent.
	 */
	private ShareModel model;

	private ShareChannel channel;

	/**
	 * Times in milliseconds read by onResume; pauseTime stays 0 until the first onPause, which
	 * keeps the very first resume from counting as a success.
	 */
	private long resumeTime = 0;

	private long pauseTime = 0;
	/**
	 * ShareModel模型的key
	 */
	public static final String SHARE_MODEL_KEY = "bundle_key_share_model";

	/**
	 * 小程序参数Key
	 */
	public static final String MINI_PROGRAM_KEY = "bundle_key_mini_program";

	/**
	 * 分享渠道的key
	 */
	public static final String SHARE_CHANNEL_KEY = "bundle_key_share_channel";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content is set, as the platform requires; no layout is ever set,
		// and the next flag makes the window ignore touches so they reach what lies beneath.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// 初始化SocialSDK
		SocialSDK.initIfNecessity();
		// 微博回调处理
		shareHandler = new WeiboResponseHandler(this);
		shareHandler.register();
		// Sending the launch intent through onNewIntent lets the first launch and any later intent
		// take the same path.
		onNewIntent(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		// Example: paused at 1000 and resumed at 1500 gives 1000 - 1500 = -500 < 0, so coming back
		// from the other app is reported as success and the activity closes; on the first resume
		// pauseTime is 0 and nothing happens.
		if(pauseTime > 0 && (pauseTime - resumeTime) < 0){
			Logger.d("liuxiaoming" , "shareSuccess-->onResume");
			ShareManager.getInstance(this).notifyShareSuccess(model, channel);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records when the user leaves for the target app, for the next onResume to compare.
		pauseTime = System.currentTimeMillis();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareModel shareModel = null;
		ShareChannel shareChannel = null;
		if (intent != null) {
			// A missing extra gives null and leads to the else branch below; an extra of another
			// type would throw ClassCastException on the cast.
			Object object = intent.getSerializableExtra(SHARE_CHANNEL_KEY);
			shareChannel = (ShareChannel) object;
			object = intent.getSerializableExtra(SHARE_MODEL_KEY);
			shareModel = (ShareModel) object;
		}
		// An intent missing either extra is treated as a Weibo result and given to shareHandler,
		// which reports through weiboListener.
		if (shareModel != null && shareChannel != null) {
			model = shareModel;
			channel = shareChannel;
			shareByChannel(channel, model);
		} else {
			shareHandler.handleIntent(intent, weiboListener);
		}
	}

	/**
	 * 根据分享渠道发起对应的分享请求
	 * 
	 * @param channel
	 *            分享渠道
	 * @param model
	 *            分享的数据模型
	 */
	private void shareByChannel(ShareChannel channel, ShareModel model) {
		if (channel == null || model == null) {
			finish();
		}
		// 提示toast
		ToastUtil.show(this, ShareManager.getInstance(this).getPrepareToast(this));
		// Start is reported before the channel helper runs, so listeners see it before any
		// success, failure or cancel from the callbacks.
		ShareManager.getInstance(this).notifyShareStart(this.model, channel);
		switch (channel) {
			case CHANNEL_QQ_FRIEND:
				QqShareHelper.shareToQq(this, model, qqListener);
				break;
			case CHANNEL_QQ_ZONE:
				QqShareHelper.shareToQzone2(this, model, qqListener);
				break;
			case CHANNEL_SINA_WEIBO:
				WeiboShareHelper.share(this, shareHandler, model);
				break;
			case CHANNEL_WX_FRIEND:
				// The WeChat result arrives through BaseWXEntryActivity rather than this activity,
				// so the callback is stored there before sending; handleWxResponse clears it
				// again.
				BaseWXEntryActivity.setOnSendMessageToWXCallback(wxCallback);
				WeChatShareHelper.shareToFriend(this, model);
				break;
			case CHANNEL_WX_CIRCLE:
				BaseWXEntryActivity.setOnSendMessageToWXCallback(wxCallback);
				WeChatShareHelper.shareToTimeline(this, model);
				break;
			// A channel without a case here closes the activity at once.
			default:
				finish();
				break;
		}
	}

	/**
	 * QQ分享回调
	 */
	private IUiListener qqListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			Logger.d("liuxiaoming", "qq onComplete");
			ShareManager.getInstance(DummyActivity.this).notifyShareSuccess(model, channel);
			ToastUtil.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getSuccessToast(DummyActivity.this));
			finish();
		}

		@Override
		public void onError(UiError e) {
			Logger.d("liuxiaoming", "qq onError");
			ShareManager.getInstance(DummyActivity.this).notifyShareFail(model, channel);
			ToastUtil.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getFailToast(DummyActivity.this));
			// The event code passed to statistics depends on the kind of failure; the same codes
			// are used by the WeChat and Weibo handlers.
			ShareStatistics.trackShareEvent("10003", model, channel);
			finish();
		}

		@Override
		public void onCancel() {
			Logger.d("liuxiaoming", "qq onCancel");
			ShareManager.getInstance(DummyActivity.this).notifyShareCancel(model, channel);
			ToastUtil.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getCancelToast(DummyActivity.this));
			finish();
		}
	};

	/**
	 * 微信分享回调
	 */
	private BaseWXEntryActivity.OnSendMessageToWXCallback wxCallback = new BaseWXEntryActivity.OnSendMessageToWXCallback() {

		@Override
		public void onWXReq(Context context, BaseReq baseReq) {
			// The cast expects the WeChat SDK to hand this callback only send-message requests and
			// responses; any other type would throw ClassCastException.
			handleWxRequest(context, (SendMessageToWX.Req) baseReq);
		}

		@Override
		public void onWXResp(Context context, BaseResp baseResp) {
			handleWxResponse(context, (SendMessageToWX.Resp) baseResp);
		}

		public void handleWxRequest(Context context, SendMessageToWX.Req req) {
			finish();
		}

		public void handleWxResponse(Context context, SendMessageToWX.Resp resp) {
			CharSequence toast = "";
			// Each error code picks its own toast and, outside the default case, a matching
			// ShareManager notification; for example ERR_USER_CANCEL shows the cancel toast and
			// calls notifyShareCancel.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:// 分享成功
					toast = ShareManager.getInstance(context).getSuccessToast(context);
					ShareManager.getInstance(DummyActivity.this).notifyShareSuccess(model, channel);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
					toast = ShareManager.getInstance(context).getCancelToast(context);
					ShareManager.getInstance(DummyActivity.this).notifyShareCancel(model, channel);
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED:// 分享失败
					toast = ShareManager.getInstance(context).getFailToast(context);
					ShareManager.getInstance(DummyActivity.this).notifyShareFail(model, channel);
					ShareStatistics.trackShareEvent("10003", model, channel);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:// 未授权
					toast = ShareManager.getInstance(context).getRefusedToast(context);
					ShareManager.getInstance(DummyActivity.this).notifyShareFail(model, channel);
					ShareStatistics.trackShareEvent("10002", model, channel);
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT:// 不支持
					toast = ShareManager.getInstance(context).getNotSupportToast(context);
					ShareManager.getInstance(DummyActivity.this).notifyShareFail(model, channel);
					ShareStatistics.trackShareEvent("10001", model, channel);
					break;
				default:
					toast = ShareManager.getInstance(context).getFailToast(context);
					ShareStatistics.trackShareEvent("10003", model, channel);
					break;
			}
			// Cleared before finishing so that a later WeChat result no longer reaches this
			// activity's callback.
			BaseWXEntryActivity.setOnSendMessageToWXCallback(null);
			ToastUtil.show(context, toast);
			finish();
		}
	};

	/**
	 * 微博分享回调
	 */
	private WeiboResponseListener weiboListener = new WeiboResponseListener() {

		@Override
		public void onSuccess() {
			// Weibo callbacks report the fixed Weibo channel rather than the channel field, since
			// this listener can run for an intent that carried no extras.
			ShareManager.getInstance(DummyActivity.this).notifyShareSuccess(model, ShareChannel.CHANNEL_SINA_WEIBO);
			ToastUtil.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getSuccessToast(DummyActivity.this));
			finish();
		}

		@Override
		public void onFail() {
			ShareManager.getInstance(DummyActivity.this).notifyShareFail(model, ShareChannel.CHANNEL_SINA_WEIBO);
			ToastUtil.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getFailToast(DummyActivity.this));
			ShareStatistics.trackShareEvent("10003", model, channel);
			finish();
		}

		@Override
		public void onCancel() {
			ShareManager.getInstance(DummyActivity.this).notifyShareCancel(model, ShareChannel.CHANNEL_SINA_WEIBO);
			ToastUtil.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getCancelToast(DummyActivity.this));
			finish();
		}
	};

	/**
	 * 通过DummyActivity发起分享
	 * 
	 * @param ctx
	 *            Context
	 * @param model
	 *            要分享的数据模型
	 * @param channel
	 *            分享的渠道
	 */
	public static void start(Context ctx, ShareModel model, ShareChannel channel) {
		Intent intent = new Intent(ctx, DummyActivity.class);
		intent.putExtra(SHARE_CHANNEL_KEY, channel);
		intent.putExtra(SHARE_MODEL_KEY, model);
		// Starting an activity from a Context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, which is why it is set here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * 通过DummyActivity发起分享
	 * 
	 * @param ctx
	 *            Activity
	 * @param model
	 *            要分享的数据模型
	 * @param channel
	 *            分享渠道
	 * @param requestCode
	 *            请求码
	 */
	public static void startForResult(Activity ctx, ShareModel model, ShareChannel channel, int requestCode) {
		Intent intent = new Intent(ctx, DummyActivity.class);
		intent.putExtra(SHARE_CHANNEL_KEY, channel);
		intent.putExtra(SHARE_MODEL_KEY, model);
		// No task flag is set here, because with FLAG_ACTIVITY_NEW_TASK the platform would not
		// deliver the result back to the caller's onActivityResult.
		ctx.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations removes the exit transition; every callback and branch
		// closes through finish, so this screen always leaves without animating.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
