package com.quavivik.pay.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.pay.R;
import com.quavivik.pay.api.constant.ErrorCode;
import com.quavivik.pay.api.model.alipay.AliPayOrderInfo;
import com.quavivik.pay.api.model.h5.H5ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.req.BaseInfo;
import com.quavivik.pay.api.model.sdk.req.ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.api.model.sdk.result.ImmediatelyPayResult;
import com.quavivik.pay.api.model.sdk.result.PayCashResult;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.pay.api.model.weixin.WeiXinOrderInfo;
import com.quavivik.pay.base.model.OrderInfo;
import com.quavivik.pay.ui.adapter.PayCashChannelsListAdapter;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.PayApi;
import app.core.PayCashActivityDispatchInvoker;
import app.core.PayCashActivityResumeInvoker;
import app.core.PayFlowController;
import app.core.PayResultCallback;
import app.core.PayResultListener;
import app.core.PaySdk;
import app.core.PermissionAspect;
import app.core.ToastUtil;

/**
 * The cashier. It is opened with a pre-order (made here, then loaded) or with an order already
 * made, shows the order's subject and amount, the notice and the pay channels (the balance
 * first), and pays with the tapped channel: Alipay, WeChat and the balance through their payers,
 * any other channel in the pay server's web page. The outcome that the pay page reports through
 * the JS bridge (currentStatus) is shown when the cashier comes back to the front; the payers'
 * result broadcast is shown as it comes.
 */
public class PayCashActivity extends Activity implements PayResultListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_INFO = "extra_info";

    /** The last payment's outcome, set by the pay page; shown and cleared on resume. */
    public static StatusData currentStatus;

    private static JoinPoint.StaticPart onCreatePart;
    private static JoinPoint.StaticPart setContentViewPart;

    static {
        Factory factory = new Factory("PayCashActivity.java", PayCashActivity.class);
        onCreatePart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.pay.ui.PayCashActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 1);
        setContentViewPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.pay.ui.PayCashActivity", "int", "layoutResID", "", "void"), 1);
    }

    private TextView subjectView;
    private TextView amountView;
    private TextView noticeView;
    private TextView resultView;
    private ListView channelsView;
    private PayCashChannelsListAdapter adapter;

    private String payId;
    private String token;
    private PayCashResult payCashResult;

    /** Shows the outcome that the payers broadcast (Alipay, WeChat, the balance); a paid order is final. */
    private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showResult(intent.getStringExtra(PaySdk.EXTRA_PAY_RESULT_MESSAGE), intent.getIntExtra(PaySdk.EXTRA_PAY_RESULT_CODE, 0) == PaySdk.STATUS_SUCCESS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
        try {
            PermissionAspect.getInstance().onActivityCreate(new PayCashActivityResumeInvoker(
                    new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw PayCashActivity.<RuntimeException>sneakyThrow(throwable);
        }
    }

    /** The body of onCreate, reached through the closure that PermissionAspect runs. */
    public static void performOnCreate(PayCashActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.superOnCreate(savedInstanceState);
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPart, activity, activity,
                Conversions.intObject(R.layout.paysdk_activity_paycash));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new PayCashActivityDispatchInvoker(new Object[]{activity,
                activity, Conversions.intObject(R.layout.paysdk_activity_paycash), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        activity.bindViews();
        activity.registerReceiver(activity.payResultReceiver, new IntentFilter(PaySdk.PAY_RESULT_ACTION));

        BaseInfo payInfo = (BaseInfo) activity.getIntent().getSerializableExtra(EXTRA_INFO);
        if (payInfo instanceof PreOrderInfo) {
            PayFlowController.getInstance().requestPrePay(new WeakReference<>(activity), (PreOrderInfo) payInfo, activity);
        } else if (payInfo instanceof ImmediatelyOrderInfo) {
            activity.payId = ((ImmediatelyOrderInfo) payInfo).getPayId();
            activity.token = ((ImmediatelyOrderInfo) payInfo).getToken();
            PayFlowController.getInstance().fetchPayInfo(new WeakReference<>(activity), (ImmediatelyOrderInfo) payInfo, activity);
        } else {
            activity.showResult("获取支付信息失败！", true);
        }
        PayFlowController.getInstance().loadNoticeBoard(activity, activity.noticeView);
    }

    /** The target of the advised setContentView call. */
    public static void performSetContentView(PayCashActivity caller, PayCashActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        subjectView = (TextView) findViewById(R.id.paycash_subject);
        amountView = (TextView) findViewById(R.id.paycash_amount);
        noticeView = (TextView) findViewById(R.id.paycash_notice);
        resultView = (TextView) findViewById(R.id.paycash_result);
        channelsView = (ListView) findViewById(R.id.paycash_channels);
        adapter = new PayCashChannelsListAdapter(this);
        channelsView.setAdapter(adapter);
        channelsView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusData status = currentStatus;
        if (status != null) {
            currentStatus = null;
            showResult(status.message, status.finished);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

    /**
     * Shows the order and its channels once the cashier's data came: the balance first when it
     * covers the amount, else last, where the list shows it as not to be chosen.
     */
    public void updateViews() {
        PayCashData data = payCashResult.getData();
        subjectView.setText(data.getOrderInfo().getSubject());
        amountView.setText(data.getOrderInfo().getBillAmount().toPlainString());
        List<ChannelInfo> channels = new ArrayList<>(data.getChannels());
        PayCashData.BalanceChannelInfo balance = data.getBalanceChannel();
        if (balance != null) {
            channels.add(balance.getBalance().compareTo(data.getOrderInfo().getBillAmount()) < 0 ? channels.size() : 0, balance);
        }
        adapter.updateChannels(channels, -1);
    }

    /** Shows a message in place of the channels; a final one leaves the cashier with nothing to pay. */
    public void showResult(String message, boolean isFinal) {
        resultView.setText(message);
        resultView.setVisibility(View.VISIBLE);
        if (isFinal) {
            channelsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ChannelInfo channel = adapter.getChannel(position);
        switch (channel.getPlatformCode()) {
            case ChannelInfo.PLATFORM_CODE_ALIPAY:
            case ChannelInfo.PLATFORM_CODE_WEIXIN:
            case ChannelInfo.PLATFORM_CODE_BALANCE:
                PayApi.getInstance().payImmediately(getApplicationContext(), payId, token, channel,
                        new PayResultCallback<ImmediatelyPayResult>() {
                            @Override
                            protected boolean shouldHandleSuccess(ImmediatelyPayResult result) {
                                payByChannel(result, channel);
                                return super.shouldHandleSuccess(result);
                            }
                        });
                break;
            default:
                PaySdk.startH5ImmediatelyPay(getApplicationContext(), H5ImmediatelyOrderInfo.newInstance(payId, token, channel));
                break;
        }
    }

    private void payByChannel(ImmediatelyPayResult result, ChannelInfo channel) {
        switch (channel.getPlatformCode()) {
            case ChannelInfo.PLATFORM_CODE_ALIPAY:
                PaySdk.payWithAlipay(this, AliPayOrderInfo.newInstance(result.getData().getUrl()), (PayCashData.NormalChannelInfo) channel);
                break;
            case ChannelInfo.PLATFORM_CODE_WEIXIN:
                WeiXinOrderInfo weixinOrder = new Gson().fromJson(result.getData().getUrl(), WeiXinOrderInfo.class);
                if (!weixinOrder.getAppId().equals(PreferenceHelper.getInstance(this).getString("wx_app_key", ""))) {
                    ToastUtil.show(this, "预支付给到的AppId和当前应用的不一致");
                }
                PaySdk.payWithWeixin(this, weixinOrder, (PayCashData.NormalChannelInfo) channel);
                break;
            default:
                PayCashData.PayCashOrderInfo order = payCashResult.getData().getOrderInfo();
                PaySdk.payWithBalance(this, OrderInfo.newBuilder(order.getPayNum(), order.getBillAmount(),
                        payCashResult.getData().getCustomer().getCellphone()).build(), (PayCashData.BalanceChannelInfo) channel);
                break;
        }
    }

    @Override
    public void onPayError(int code, String message) {
        ToastUtil.show(this, message);
        if (code == ErrorCode.Status.PAY_EXPIRY.getStatus()) {
            finish();
        }
    }

    @Override
    public void onPayMessage(int code, String message) {
        ToastUtil.show(this, message);
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPayCashResult(PayCashResult payCashResult) {
        this.payCashResult = payCashResult;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * A payment's outcome as the pay page reports it: its code and message, whether the order is
     * done with, and whether it was paid.
     */
    public static class StatusData {
        public final String code;
        public final String message;
        public final boolean finished;
        public final boolean success;

        public StatusData(String code, String message, boolean finished, boolean success) {
            this.code = code;
            this.message = message;
            this.finished = finished;
            this.success = success;
        }
    }
}
