/*
 * Handles the balance channel by starting BalanceActivity with the channel and order as intent
 * extras. The keys "extra_balance_channel_info" and "extra_balance_order_info" must match what
 * that activity reads. payCallback is not used here.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.pay.base.model.OrderInfo;
import com.quavivik.pay.ui.BalanceActivity;

public class BalancePayer extends PayChannel<OrderInfo, PayCashData.BalanceChannelInfo>
{
	@Override
	protected void doPay(Activity activity, OrderInfo orderInfo,
						 PayCashData.BalanceChannelInfo channel, PayResultCallback2 payCallback)
	{
		// Only the start request is made here, so doPay returns before the user acts in
		// BalanceActivity.
		Intent intent = new Intent(activity, BalanceActivity.class);
		intent.putExtra("extra_balance_channel_info", channel);
		intent.putExtra("extra_balance_order_info", orderInfo);
		activity.startActivity(intent);
	}
}
