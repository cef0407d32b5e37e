/*
 * Runs a payment cashier popup. onCreate reads an order from the intent and hands it to
 * PayFlowController, while a looping loading animation shows and the channel grid stays hidden.
 * showChannels swaps in the channel grid, and it relies on setPayResult having stored a
 * MiniPayCashResult first. Clicking a channel sends Alipay, WX and Balance through
 * PayApi.payImmediately, whose success callback launches the matching PaySdk flow in payByChannel.
 * Any other platform code goes straight to an H5 page. The payId, token and payResult fields are
 * shared by these steps and can also be filled in through the public setters.
 */
package com.quavivik.pay.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.pay.R;
import com.quavivik.pay.api.constant.ErrorCode;
import com.quavivik.pay.api.model.alipay.AliPayOrderInfo;
import com.quavivik.pay.api.model.h5.H5ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.h5.H5OrderInfo;
import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.req.BaseInfo;
import com.quavivik.pay.api.model.sdk.req.ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.api.model.sdk.result.ImmediatelyPayResult;
import com.quavivik.pay.api.model.sdk.result.MiniPayCashResult;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.api.model.sdk.result.data.ImmediatelyPayData;
import com.quavivik.pay.api.model.sdk.result.data.MiniPayCashData;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.pay.api.model.weixin.WeiXinOrderInfo;
import com.quavivik.pay.base.model.OrderInfo;

import org.aspectj.lang.JoinPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.ChannelAdapter;
import app.core.CashierTracker;
import app.core.Logger;
import app.core.PayApi;
import app.core.PayFlowController;
import app.core.PayResultCallback;
import app.core.PayResultListener;
import app.core.PaySdk;
import app.core.ToastUtil;

/**
 * Receives pay error and message callbacks as a PayResultListener, and channel taps as the
 * adapter's click listener.
 */
public class MiniPayCashActivity extends Activity implements PayResultListener, ChannelAdapter.OnItemClickListener {

    /**
     * The key for a Serializable BaseInfo extra; only its ImmediatelyOrderInfo and PreOrderInfo
     * subtypes start a request.
     */
    public static final String EXTRA_INFO = "extra_info";

    private ImageView loadingView;
    private RecyclerView channelsView;
    private RelativeLayout popupLayout;

    /**
     * payId and token are read from the extra only on the ImmediatelyOrderInfo path; otherwise
     * they stay null until setPayId and setToken are called, and onItemClick passes them on as
     * they are.
     */
    private String payId;
    private String token;
    /**
     * Read by showChannels and by the Balance branch of payByChannel, which both dereference it,
     * so it must be set before either runs.
     */
    private MiniPayCashResult payResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, which throws
        // otherwise, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paysdk_activity_minipaycash);

        // bindViews looks views up by id, so it can only run after the content view has been set.
        bindViews();

        CashierTracker.getInstance().trackRewardLoad(this);

        BaseInfo payInfo = (BaseInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        if (payInfo != null) {
            if (payInfo instanceof ImmediatelyOrderInfo) {
                payId = ((ImmediatelyOrderInfo) payInfo).getPayId();
                token = ((ImmediatelyOrderInfo) payInfo).getToken();
                // The weak reference lets the controller reach this activity without keeping it
                // reachable after it has been destroyed.
                PayFlowController.getInstance().fetchMiniPayInfo(new WeakReference<MiniPayCashActivity>(this), (ImmediatelyOrderInfo) payInfo, this);
            } else if (payInfo instanceof PreOrderInfo) {
                // The PreOrderInfo path leaves payId and token unset here.
                PayFlowController.getInstance().requestMiniPrePay(new WeakReference<MiniPayCashActivity>(this), (PreOrderInfo) payInfo, this);
            } else {
                // A BaseInfo of any other subtype is treated the same as a missing extra.
                showMessage("获取支付信息失败！", false);
            }
        } else {
            showMessage("获取支付信息失败！", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CashierTracker.getInstance().trackSdkInit(this);
        if (loadingView != null) {
            // The cast holds because bindViews set an animation-list drawable as the background.
            // The animation is restarted on every resume.
            AnimationDrawable ad = (AnimationDrawable) loadingView.getBackground();
            ad.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CashierTracker.getInstance().trackSdkLeave(this);
    }

    /**
     * 支付出错
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    @Override
    public void onPayError(int errorCode, String msg) {
        ToastUtil.show(this, msg);
        // Only an expired payment closes the cashier. Other nonzero codes just show msg and keep
        // the channel list open.
        if (errorCode == ErrorCode.Status.PAY_EXPIRY.getStatus()) {
            finish();
        }
        // With code 0 and an empty msg, the first toast has no text, then the generic server-error
        // toast appears and the activity closes.
        if (errorCode == 0 && TextUtils.isEmpty(msg)) {
            ToastUtil.show(this, "服务器错误！");
            finish();
        }
    }

    @Override
    public void onPayMessage(int msgCode, String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onItemClick(final int position) {
        if (channelsView == null) {
            return;
        }

        // The position comes from the adapter, so it indexes the list last given to updateData.
        final ChannelInfo channel = ((ChannelAdapter) channelsView.getAdapter()).getItem(position);

        if (channel == null) {
            return;
        }

        // Alipay, WX and Balance first need a server-side pay result for payByChannel; every other
        // code starts the H5 flow directly with the channel.
        switch (channel.getPlatformCode()) {
            case "Alipay":
            case "WX":
            case "Balance":
                PayApi.getInstance().payImmediately(getApplicationContext(), payId, token, channel,
                        new PayResultCallback() {
                            @Override
                            protected boolean shouldHandleSuccess(BaseResult result) {
                                return onImmediatelyPayResult((ImmediatelyPayResult) result);
                            }

                            protected boolean onImmediatelyPayResult(ImmediatelyPayResult immediatelyPayResult) {

                                payByChannel(immediatelyPayResult, channel);

                                return super.shouldHandleSuccess(immediatelyPayResult);
                            }
                        });
                break;
            default:
                PaySdk.startH5ImmediatelyPay(getApplicationContext(), H5ImmediatelyOrderInfo.newInstance(payId, token, channel));
                break;
        }
        // finish is called on every path once the request or H5 page has been started, without
        // waiting for the callback.
        finish();
    }

    private void payByChannel(final ImmediatelyPayResult immediatelyPayResult, final ChannelInfo channel) {
        switch (channel.getPlatformCode()) {
            case "Alipay":
                // For Alipay, the returned url is used as the whole Alipay order string.
                AliPayOrderInfo aliPayOrderInfo = AliPayOrderInfo
                        .newInstance(immediatelyPayResult.getData().getUrl());
                PaySdk.payWithAlipay(this, aliPayOrderInfo, (PayCashData.NormalChannelInfo) channel);
                break;
            case "WX":
                // A null url skips WeChat payment with no message.
                if (immediatelyPayResult.getData().getUrl() != null) {
                    if (immediatelyPayResult.getData().getUrl().startsWith("weixin://")) {
                        ToastUtil.show(this, "服务器错误！！！");
                        return;
                    }
                    Gson gson = new Gson();
                    WeiXinOrderInfo weixinres = gson.fromJson(immediatelyPayResult.getData().getUrl(), WeiXinOrderInfo.class);
                    String wxAppKey = PreferenceHelper.getInstance(this).getString("wx_app_key", "");
                    // A mismatched AppId only shows a warning; payment still goes ahead with the
                    // parsed order.
                    if (!weixinres.getAppId().equals(wxAppKey)) {
                        ToastUtil.show(this, "预支付给到的AppId和当前应用的不一致");
                    }
                    Logger.debug("" + weixinres.toString());
                    PaySdk.payWithWeixin(this, weixinres, (PayCashData.NormalChannelInfo) channel);
                }
                break;
            case "Balance":
                // The balance order is built from the stored payResult (pay number, bill amount,
                // customer cellphone), not from immediatelyPayResult.
                PaySdk.payWithBalance(this,
                        OrderInfo.newBuilder(payResult.getData().getOrderInfo().getPayNum(),
                                payResult.getData().getOrderInfo().getBillAmount(),
                                payResult.getData().getCustomer().getCellphone()).build(),
                        (PayCashData.BalanceChannelInfo) channel);
                break;
            default:
                // Any other platform opens a web page from the url, posting the form data and
                // following the redirect url.
                PaySdk.startH5Pay(getApplicationContext(),
                        new H5OrderInfo.Builder(immediatelyPayResult.getData().getUrl())
                                .setFormData(immediatelyPayResult.getData().getFormData())
                                .setRedirectUrl(immediatelyPayResult.getData().getRedirectUrl()).build());
                break;
        }
    }

    private void bindViews() {
        popupLayout = (RelativeLayout) findViewById(R.id.minipaycash_popup);
        loadingView = (ImageView) findViewById(R.id.minipaycash_loading);
        // The drawable is set as the background so onResume can cast it to AnimationDrawable;
        // setOneShot(false) makes it loop until hidden.
        loadingView.setBackgroundResource(R.drawable.paysdk_minipay_loading);
        loadingView.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            AnimationDrawable ad = (AnimationDrawable) loadingView.getBackground();
            ad.setOneShot(false);
            ad.start();
        }

        channelsView = (RecyclerView)findViewById(R.id.minipaycash_channels);
        // INVISIBLE keeps the grid's layout space while loading, so swapping it in does not shift
        // the popup.
        channelsView.setVisibility(View.INVISIBLE);
        // Six spans are shared out in showChannels: 2 channels get 3 spans each, 3 get 2 each, and
        // 4 or 5 get 1 each through integer division.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        channelsView.setLayoutManager(gridLayoutManager);

        // This first list and payResult are replaced later through updateData in showChannels.
        ChannelAdapter adapter = new ChannelAdapter(this, buildChannelList(), payResult);
        adapter.setOnItemClickListener(this);

        channelsView.setAdapter(adapter);
    }

    private List<? extends ChannelInfo> buildChannelList() {
        final List<ChannelInfo> channelList = new ArrayList<>();

        PayCashData.NormalChannelInfo alipayChannel = new PayCashData.NormalChannelInfo();
        alipayChannel.setChannelName("支付宝");
        alipayChannel.setPlatformCode("Alipay");

        PayCashData.NormalChannelInfo wechatChannel = new PayCashData.NormalChannelInfo();
        wechatChannel.setChannelName("微信支付");
        wechatChannel.setPlatformCode("WX");

        PayCashData.BalanceChannelInfo balanceChannel = new PayCashData.BalanceChannelInfo();
        balanceChannel.setChannelName("我的余额");
        balanceChannel.setPlatformCode("Balance");

        return channelList;
    }

    public void showMessage(String msg, boolean isSuccess) {

    }

    public void showChannels() {

        // Hides the loader and reveals the grid before the data swap, so the loader is gone even
        // while the adapter refreshes.
        loadingView.setVisibility(View.INVISIBLE);
        channelsView.setVisibility(View.VISIBLE);

        final List<? extends ChannelInfo> channels;
        PayCashData.BalanceChannelInfo balanceChannelInfo = payResult.getData().getBalanceChannelInfo();
        final MiniPayCashData miniPayCashData = payResult.getData();

        channels = mergeChannels(miniPayCashData.getChannels(), balanceChannelInfo);

        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span size depends only on the list size, which is fixed for this lookup, so
                // caching span indexes is consistent.
                return 6 / channels.size();
            }
        };
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        ((GridLayoutManager) channelsView.getLayoutManager()).setSpanSizeLookup(spanSizeLookup);
        ((ChannelAdapter) channelsView.getAdapter())
                .updateData(channels, payResult);
    }

    private List<? extends ChannelInfo> mergeChannels(final List<PayCashData.NormalChannelInfo> normalChannels,
                                                      final PayCashData.BalanceChannelInfo balanceChannel) {
        // The capacity of 8 is only an initial size; the list grows past it if needed.
        final List<ChannelInfo> channels = new ArrayList<>(8);

        if (balanceChannel == null) {
            // Without a balance channel, the list is just the normal channels in their given
            // order.
            channels.addAll(0, normalChannels);
        } else {
            // A balance channel always comes first. For example, balance with [Alipay, WX] gives
            // [Balance, Alipay, WX], each 2 spans wide.
            channels.add(0, balanceChannel);
            channels.addAll(1, normalChannels);
        }

        return channels;
    }

    /**
     * It is public and takes a View, the signature an android:onClick attribute in a layout needs.
     */
    public void onCloseClick(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch above the popup's top edge closes the cashier, like tapping outside a dialog;
        // the event is still passed to the superclass.
        if (event.getY() < popupLayout.getY()) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Lets callers supply payId when the intent did not carry an ImmediatelyOrderInfo.
     */
    public void setPayId(String payId) {
        this.payId = payId;
    }

    /** The woven body of onCreate that the cashier's closure runs: the onCreate above. */
    public static void onCreateAdvice(MiniPayCashActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The target of the advised setContentView call. */
    public static void callSetContentView(MiniPayCashActivity caller, MiniPayCashActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    /**
     * Lets callers supply the token used with payId for immediate payment.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Must be called before showChannels and before any Balance payment, since both read this
     * result.
     */
    public void setPayResult(MiniPayCashResult payResult) {
        this.payResult = payResult;
    }
}
