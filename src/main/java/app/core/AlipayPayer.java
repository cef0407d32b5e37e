/*
 * Pays an order through the Alipay SDK and turns the SDK's resultStatus into a numeric result code
 * and message, which it reports through sendPayResult. doPay casts the generic order and channel
 * to Alipay types and hands them to startAlipayPay. startAlipayPay runs the blocking payV2 call on
 * a new thread, then picks the code and message in a switch. Only the "9000" and "4000" statuses
 * also notify the optional callback.
 */
package app.core;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.quavivik.pay.R;
import com.quavivik.pay.api.model.alipay.AliPayOrderInfo;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.pay.base.model.OrderInfoAdapter;

import java.util.Map;

final public class AlipayPayer extends PayChannel
{
	@Override
	protected void doPay(Activity activity, OrderInfoAdapter orderInfo,
						 ChannelInfo channel, PayResultCallback2 payResultCallback)
	{
		// Throws ClassCastException unless the order is an AliPayOrderInfo and the channel a
		// NormalChannelInfo.
		startAlipayPay(activity, (AliPayOrderInfo) orderInfo,
				(PayCashData.NormalChannelInfo) channel, payResultCallback);
	}

	protected void startAlipayPay(final Activity activity, final AliPayOrderInfo payInfo,
								  PayCashData.NormalChannelInfo channel, final PayResultCallback2 callback)
	{
		Runnable payRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				PayTask alipay = new PayTask(activity);

				// payV2 returns only after the Alipay flow ends, which is why the whole runnable
				// runs off the caller's thread.
				Map<String, String> result = alipay.payV2(payInfo.getOrderStr(), true);

				Logger.log(result.toString());
				Logger.log(result.get("result"));
				Logger.log(result.keySet().toString());

				String msg;

				// "9000" maps to code 1 and "6001" to code 4; every other status, including
				// unlisted ones, maps to 3. For example, "6002" is reported as 3 with a
				// network-error message and no callback call.
				switch (result.get("resultStatus"))
				{
					case "9000":
						msg = activity.getResources().getString(R.string.pay_msg_order_pay_successed);
						sendPayResult(activity, payInfo, 1, msg);

						if (callback != null)
						{
							callback.onResult(payInfo, 1, msg);
						}
						break;
					// "8000" and "6004" leave the outcome unknown, yet they are still reported
					// with code 3.
					case "8000":
						msg = "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
						sendPayResult(activity, payInfo, 3, msg);
						break;
					case "4000":
						msg = activity.getResources().getString(R.string.pay_msg_order_pay_failed);
						sendPayResult(activity, payInfo, 3, msg);
						if (callback != null)
						{
							callback.onResult(payInfo, 3, msg);
						}
						break;
					case "5000":
						msg = "重复请求";
						sendPayResult(activity, payInfo, 3, msg);
						break;
					case "6001":
						msg = activity.getString(R.string.pay_msg_order_pay_cancel);
						sendPayResult(activity, payInfo, 4, msg);
						break;
					case "6002":
						msg = "网络连接出错";
						sendPayResult(activity, payInfo, 3, msg);
						break;
					case "6004":
						msg = "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
						sendPayResult(activity, payInfo, 3, msg);
						break;
					default:
						// For statuses not listed, the SDK's memo entry is appended so the message
						// keeps the SDK's own reason.
						msg = "其他支付错误 - " + result.get("memo");
						sendPayResult(activity, payInfo, 3, msg);
						break;
				}
			}
		};

		// Starting a plain thread means sendPayResult and callback.onResult run on this worker
		// thread, not the UI thread.
		Thread alipayThread = new Thread(payRunnable);
		alipayThread.start();
	}
}
