/*
 * Starts a WeChat payment through the OpenSDK and reports its result once WeChat answers. The
 * constructor registers a static pay callback on BaseWXEntryActivity. sendWeixinPayRequest saves
 * the order in a field and sends the PayReq. When the PayResp arrives, the callback maps errCode
 * to a result code and reports it through sendPayResult for the saved order. The callback is then
 * unregistered with null, so the instance must be built before paying.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.pay.R;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.pay.api.model.weixin.WeiXinOrderInfo;
import com.quavivik.pay.base.model.OrderInfoAdapter;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付实现
 *
 */
public class WeixinPayer extends PayChannel
{
	/**
	 * Set only in sendWeixinPayRequest; the callback reads it to know which order the response
	 * belongs to, and it is null before any request.
	 */
	private WeiXinOrderInfo orderInfo;

	@Override
	protected void doPay(final Activity activity, OrderInfoAdapter orderInfo,
						 ChannelInfo channel, PayResultCallback2 payResultCallback)
	{
		sendWeixinPayRequest(activity, (WeiXinOrderInfo) orderInfo,
				(PayCashData.NormalChannelInfo) channel, payResultCallback);
	}

	public WeixinPayer()
	{
		// The callback is registered here, not in doPay, so it is in place before any request is
		// sent.
		BaseWXEntryActivity.setOnWXPayCallback(new BaseWXEntryActivity.OnWXPayCallback()
		{
			@Override
			public void onWXReq(Context context, BaseReq baseReq)
			{
				// onWXReq passes the cast request to handlePayReq, whose body is empty, so
				// incoming requests have no effect.
				handlePayReq(context, (PayReq) baseReq);
			}

			@Override
			public void onWXResp(Context context, BaseResp baseResp)
			{
				handlePayResp(context, (PayResp) baseResp);
			}

			public void handlePayReq(Context context, PayReq payReq)
			{

			}

			public void handlePayResp(Context context, PayResp payResp)
			{
				// 5: WeChat pay command type
				if (payResp.getType() == 5)
				{
					int errCode = payResp.errCode;
					String errMsg = payResp.errStr;

					// The code starts at 3 for failure. errCode 0 gives 6 (success), -2 gives 4
					// (canceled), and any other value keeps 3. The failure message appends that 3
					// and errStr.
					int code = 3;
					String message;

					if (payResp.errCode == 0)
					{
						code = 6;
						message = context.getString(R.string.pay_result_message_success);
					}
					else if (payResp.errCode == -2)
					{
						code = 4;
						message = context.getString(R.string.pay_result_message_canceled);
					}
					else
					{
						message = context.getString(R.string.pay_result_message_fail) + code + " | " + payResp.errStr;
					}

					// orderInfo here is the outer field, not a parameter, so it refers to the
					// order from the most recent sendWeixinPayRequest call.
					sendPayResult(context, orderInfo, code, message);

					BaseWXEntryActivity.setOnWXPayCallback(null);
				}
			}
		});
	}

	protected void sendWeixinPayRequest(Activity activity, WeiXinOrderInfo orderInfo,
										PayCashData.NormalChannelInfo channel, PayResultCallback2 payCallback)
	{
		this.orderInfo = orderInfo;

		// When WeChat is missing or too old, only a toast is shown and no result is sent, so
		// nothing reaches the pay callback.
		if (isWeixinPaySupported(activity, orderInfo.getAppId()))
		{
			IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, orderInfo.getAppId());

			// The app id is registered with the SDK before sending, and the same id is used in the
			// request.
			wxApi.registerApp(orderInfo.getAppId());

			PayReq req = new PayReq();
			req.appId = orderInfo.getAppId();
			req.partnerId = orderInfo.getPartnerId();
			req.prepayId = orderInfo.getPrepayId();
			req.packageValue = orderInfo.getPackageValue();
			req.nonceStr = orderInfo.getNonceStr();
			req.timeStamp = orderInfo.getTimeStamp();
			req.sign = orderInfo.getSign();

			// sendReq only hands the request to WeChat; the outcome comes back later through
			// onWXResp.
			wxApi.sendReq(req);
		}
		else
		{
			ToastUtil.show(activity, activity.getString(R.string.msg_error_wx_no_client));
		}
	}

	private boolean isWeixinPaySupported(Activity activity, String appId)
	{
		IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, appId);

		boolean isSupported = false;

		try
		{
			// Support requires both an installed client and a supported API level at or above this
			// fixed threshold; if either check throws, the result stays false.
			isSupported = msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= 0x22000001;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSupported;
	}

}
