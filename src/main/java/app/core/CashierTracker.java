/*
 * Records cashier activity by forwarding it to the StatisticsManager singleton. SDK init and leave
 * go to their own hooks. Other actions send one of the EventNames constants, and pay events also
 * attach the chosen channel's platform code.
 */
package app.core;

import android.content.Context;

import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;

import java.util.HashMap;

public class CashierTracker {
    interface EventNames {
        String loadEvent = "yxb_cashier_load_sdk";
        String payEvent = "yxb_cashier_pay_sdk";
        String failedEvent = "yxb_cashier_failed_sdk";
        String succeedEvent = "yxb_cashier_succeed_sdk";
        String succeedJumpEvent = "yxb_cashier_succeed_jump_sdk";
        String rewardLoadEvent = "yxb_cashier_reward_load_sdk";
        String rewardPayEvent = "yxb_cashier_reward_pay_sdk";
        String rewardPayChangeEvent = "yxb_cashier_reward_paychange_sdk";
        String rewardFailedEvent = "yxb_cashier_reward_failed_sdk";
        String rewardSucceedEvent = "yxb_cashier_reward_succeed_sdk";
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CashierTracker instance = new CashierTracker();

    private CashierTracker() {
    }

    public static CashierTracker getInstance() {
        return instance;
    }

    public void trackSdkInit(Context context) {
        // A null context means the event is silently skipped.
        if (context != null) {
            StatisticsManager.getInstance().onSdkInit(context);
        }
    }

    public void trackSdkLeave(Context context) {
        if (context != null) {
            StatisticsManager.getInstance().onSdkLeave(context);
        }
    }

    public void trackCashierLoad(Context context) {
        if (context != null) {
            // The first argument is the context's fully qualified class name, passed alongside the
            // event name.
            StatisticsManager.getInstance().onEvent(context.getClass().getName(), EventNames.loadEvent);
        }
    }

    public void trackPay(Context context, ChannelInfo channel) {
        if (context != null) {
            HashMap<String, String> attrs = new HashMap<>();
            // The channel must be non-null; its platform code is sent under the key pay_mode.
            attrs.put("pay_mode", channel.getPlatformCode());
            StatisticsManager.getInstance().onEvent(context.getClass().getName(), EventNames.payEvent, attrs);
        }
    }

    public void trackPaySucceeded(Context context) {
        if (context != null) {
            StatisticsManager.getInstance().onEvent(context.getClass().getName(), EventNames.succeedEvent);
        }
    }

    public void trackSucceedJump(Context context) {
        // Unlike the methods above, this method and the ones after it call getClass on the context
        // directly, so the context must not be null.
        StatisticsManager.getInstance().onEvent(context.getClass().getName(), EventNames.succeedJumpEvent);
    }

    public void trackPayFailed(Context context) {
        StatisticsManager.getInstance().onEvent(context.getClass().getName(), EventNames.failedEvent);
    }

    public void trackRewardLoad(Context context) {
        StatisticsManager.getInstance().onEvent(context.getClass().getName(), EventNames.rewardLoadEvent);
    }


}
