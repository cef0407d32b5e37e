package com.quavivik.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.pay.R;
import com.quavivik.pay.api.constant.ErrorCode;
import com.quavivik.pay.api.model.sdk.result.GetSmsCodeResult;
import com.quavivik.pay.api.model.sdk.result.PayBalanceResult;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.pay.base.model.OrderInfo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.restvolley.webapi.ResponseCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.Map;

import app.core.BalanceActivityDispatchInvoker;
import app.core.BalanceActivityResumeInvoker;
import app.core.PayApi;
import app.core.PayFlowController;
import app.core.PermissionAspect;

/**
 * Pays an order from the balance. The balance channel and the order come with the intent; the
 * customer pays with the pay password, and an order above the channel's limit also needs the SMS
 * code sent to the customer's phone. The result goes to the app as the pay result broadcast.
 */
public class BalanceActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_CHANNEL_INFO = "extra_balance_channel_info";
    public static final String EXTRA_ORDER_INFO = "extra_balance_order_info";

    private static JoinPoint.StaticPart onCreatePart;
    private static JoinPoint.StaticPart setContentViewPart;

    static {
        Factory factory = new Factory("BalanceActivity.java", BalanceActivity.class);
        onCreatePart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.pay.ui.BalanceActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 1);
        setContentViewPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.pay.ui.BalanceActivity", "int", "layoutResID", "", "void"), 1);
    }

    private PayCashData.BalanceChannelInfo channel;
    private OrderInfo order;
    private boolean smsNeeded;

    private EditText passwordView;
    private EditText smsView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
        try {
            PermissionAspect.getInstance().onActivityCreate(new BalanceActivityResumeInvoker(
                    new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw BalanceActivity.<RuntimeException>sneakyThrow(throwable);
        }
    }

    /** The body of onCreate, reached through the closure that PermissionAspect runs. */
    public static void onCreateBody(BalanceActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.superOnCreate(savedInstanceState);
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPart, activity, activity,
                Conversions.intObject(R.layout.paysdk_activity_balance));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new BalanceActivityDispatchInvoker(new Object[]{activity,
                activity, Conversions.intObject(R.layout.paysdk_activity_balance), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        activity.channel = (PayCashData.BalanceChannelInfo) activity.getIntent().getSerializableExtra(EXTRA_CHANNEL_INFO);
        activity.order = (OrderInfo) activity.getIntent().getSerializableExtra(EXTRA_ORDER_INFO);
        activity.bindViews();
    }

    /** The target of the advised setContentView call. */
    public static void setContentViewBody(BalanceActivity caller, BalanceActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.balance_amount)).setText(order.getBillAmount().toPlainString());
        ((TextView) findViewById(R.id.balance_available)).setText(channel.getBalance().toPlainString());
        passwordView = (EditText) findViewById(R.id.balance_password);
        smsView = (EditText) findViewById(R.id.balance_sms);
        messageView = (TextView) findViewById(R.id.balance_message);
        Button smsButton = (Button) findViewById(R.id.balance_send_sms);
        // Above the channel's limit the payment is checked with the SMS code as well.
        smsNeeded = channel.getLimit() != null && order.getBillAmount().compareTo(channel.getLimit()) > 0;
        smsView.setVisibility(smsNeeded ? View.VISIBLE : View.GONE);
        smsButton.setVisibility(smsNeeded ? View.VISIBLE : View.GONE);
        smsButton.setOnClickListener(this);
        findViewById(R.id.balance_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.balance_send_sms) {
            PayApi.getInstance().getSmsCode(this, order.getCellphone(), new ResponseCallback<GetSmsCodeResult>() {
                @Override
                public void onSuccess(int code, GetSmsCodeResult result, Map<String, String> headers, boolean cached, long time, String body) {
                    messageView.setText(result.getMessage());
                }

                @Override
                public void onFail(int code, GetSmsCodeResult result, Map<String, String> headers, boolean cached, long time, String body) {
                    messageView.setText(R.string.pay_result_message_fail);
                }
            });
            return;
        }
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(password) || smsNeeded && TextUtils.isEmpty(smsView.getText())) {
            messageView.setText(R.string.paysdk_balance_input_required);
            return;
        }
        ResponseCallback<PayBalanceResult> callback = new ResponseCallback<PayBalanceResult>() {
            @Override
            public void onSuccess(int code, PayBalanceResult result, Map<String, String> headers, boolean cached, long time, String body) {
                if (result.getStatus() == ErrorCode.Status.SUCCESS.getStatus()) {
                    PayFlowController.getInstance().sendPayResult(1, getString(R.string.pay_msg_order_pay_successed));
                    finish();
                } else {
                    messageView.setText(result.getData() == null ? result.getMessage()
                            : getString(R.string.paysdk_balance_password_wrong, result.getData().getLeftCount()));
                }
            }

            @Override
            public void onFail(int code, PayBalanceResult result, Map<String, String> headers, boolean cached, long time, String body) {
                messageView.setText(R.string.pay_result_message_fail);
            }
        };
        if (smsNeeded) {
            PayApi.getInstance().payBalanceWithPasswordAndSms(this, order.getPayNum(), password, smsView.getText().toString(), callback);
        } else {
            PayApi.getInstance().payBalanceWithPassword(this, order.getPayNum(), password, callback);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
