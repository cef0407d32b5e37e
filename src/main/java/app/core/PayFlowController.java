/*
 * Drives the cashier payment requests and a few UI helpers from one eagerly created singleton. The
 * full flow starts with requestPrePay, which creates the pre-order and stores the returned pay id
 * and token on the activity. It then chains into fetchPayInfo to load the channels and refresh the
 * screen, and requestMiniPrePay with fetchMiniPayInfo does the same for the mini cashier.
 * Activities are held only through WeakReference and checked before each use, while errors go to
 * the caller's PayResultListener. The remaining methods post text onto TextViews, show a
 * one-button dialog and broadcast the final pay result within the app's own package.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.pay.R;
import com.quavivik.pay.api.constant.ErrorCode;
import com.quavivik.pay.api.model.sdk.req.ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.api.model.sdk.result.MiniPayCashResult;
import com.quavivik.pay.api.model.sdk.result.PayCashResult;
import com.quavivik.pay.api.model.sdk.result.PayNoticeBoardResult;
import com.quavivik.pay.api.model.sdk.result.PreMiniPayResult;
import com.quavivik.pay.api.model.sdk.result.PrePayResult;
import com.quavivik.pay.base.model.OrderInfoAdapter;
import com.quavivik.pay.ui.MiniPayCashActivity;
import com.quavivik.pay.ui.PayCashActivity;

import java.lang.ref.WeakReference;
import java.util.Map;
import com.quavivik.restvolley.webapi.ResponseCallback;

/**
 * 支付流程控制器
 */

public class PayFlowController {
    /**
     * Created when the class loads, so getInstance always returns the same non-null instance.
     */
    private static PayFlowController instance = new PayFlowController();

    private PayFlowController() {
    }

    public static PayFlowController getInstance() {
        return instance;
    }

    /**
     * Network requests use the context from AppConfig6 rather than the activity, so they do not
     * depend on the activity staying alive.
     */
    public void requestPrePay(final WeakReference<PayCashActivity> activityRef, PreOrderInfo requestOrderInfo, final PayResultListener listener) {
        PayApi.getInstance().preOrder(AppConfig6.getInstance().getContext(), requestOrderInfo, new ResponseCallback<PrePayResult>() {
            @Override
            public void onSuccess(int statusCode, PrePayResult data, Map<String, String> responseHeaders, boolean fromCache, long traceId, String errorMsg) {
                Logger.debug("" + data);
                // A non-success business status is reported before the activity is checked, so the
                // listener hears about it even when the screen is gone.
                if (data.getStatus() != ErrorCode.Status.SUCCESS.getStatus()) {
                    listener.onPayError(data.getStatus(), data.getMessage());
                    return;
                }
                // The weak reference may have been cleared while the request was in flight. In
                // that case nothing is stored, and the listener receives the response's status and
                // message as an error.
                if (activityRef == null || activityRef.get() == null) {
                    Logger.error("无法刷新数据，Activity对象已经被销毁！！！" + data.getStatus() + " | " + data.getMessage());
                    listener.onPayError(data.getStatus(), data.getMessage());
                    return;
                }

                // The pay id and token are kept on the activity and also copied into a fresh
                // ImmediatelyOrderInfo, which is the only input fetchPayInfo needs for the second
                // request.
                activityRef.get().setPayId(data.getData().getPayId());
                activityRef.get().setToken(data.getData().getToken());

                ImmediatelyOrderInfo immediatelyOrderInfo = new ImmediatelyOrderInfo();

                immediatelyOrderInfo.setPayId(data.getData().getPayId());
                immediatelyOrderInfo.setToken(data.getData().getToken());

                // Control passes on to the channel request only after both values are set.
                fetchPayInfo(activityRef, immediatelyOrderInfo, listener);
            }

            @Override
            public void onFail(int statusCode, PrePayResult errorData, Map<String, String> responseHeaders, boolean fromCache, long traceId, String errorMsg) {
                // A failure shows a toast on the application context. It hands the listener the
                // HTTP status code, not a business status, together with a fixed message.
                ToastUtil.show(AppConfig6.getInstance().getContext(), "预付单请求出错。（网络或者其他）");
                listener.onPayError(statusCode, "网络出错！！");
            }
        });
    }

    /**
     * Same two-step flow as requestPrePay, but for the mini cashier: a different endpoint creates
     * the pre-order, and the result is chained into fetchMiniPayInfo.
     */
    public void requestMiniPrePay(final WeakReference<MiniPayCashActivity> activityRef, PreOrderInfo requestOrderInfo, final PayResultListener listener) {
        PayApi.getInstance().postMiniPayReward(AppConfig6.getInstance().getContext(), requestOrderInfo, new ResponseCallback<PreMiniPayResult>() {
            @Override
            public void onSuccess(int statusCode, PreMiniPayResult data, Map<String, String> responseHeaders, boolean fromCache, long traceId, String errorMsg) {
                Logger.debug("" + data);
                if (data.getStatus() != ErrorCode.Status.SUCCESS.getStatus()) {
                    listener.onPayError(data.getStatus(), data.getMessage());
                    return;
                }
                if (activityRef == null || activityRef.get() == null) {
                    Logger.error("无法刷新数据，Activity对象已经被销毁！！！" + data.getStatus() + " | " + data.getMessage());
                    listener.onPayError(data.getStatus(), data.getMessage());
                    return;
                }

                activityRef.get().setPayId(data.getData().getPayId());
                activityRef.get().setToken(data.getData().getToken());

                ImmediatelyOrderInfo immediatelyOrderInfo = new ImmediatelyOrderInfo();

                immediatelyOrderInfo.setPayId(data.getData().getPayId());
                immediatelyOrderInfo.setToken(data.getData().getToken());

                // fetchMiniPayInfo runs the same null and empty checks on the pay id and token
                // before sending anything.
                fetchMiniPayInfo(activityRef, immediatelyOrderInfo, listener);
            }

            @Override
            public void onFail(int statusCode, PreMiniPayResult errorData, Map<String, String> responseHeaders, boolean fromCache, long traceId, String errorMsg) {
                ToastUtil.show(AppConfig6.getInstance().getContext(), "预付单请求出错。（网络或者其他）");
                listener.onPayError(statusCode, "网络出错！！");
            }
        });
    }

    public void fetchPayInfo(final WeakReference<PayCashActivity> activityRef, ImmediatelyOrderInfo immediatelyOrderInfo, final PayResultListener listener) {
        // A null order info, or an empty pay id or token, ends the call after a log line. No
        // request is sent and the listener is not notified.
        if (immediatelyOrderInfo == null) {
            Logger.error("ImmediatelyOrderinfo is null");
            return;
        }
        if (TextUtils.isEmpty(immediatelyOrderInfo.getPayId()) || TextUtils.isEmpty(immediatelyOrderInfo.getToken())) {
            Logger.error("payid is null or token is null");
            return;
        }
        Logger.debug(immediatelyOrderInfo + "");

        // The second step also runs if the activity is gone. The result is then neither stored nor
        // shown, and the listener is not called.
        PayApi.getInstance().getPayCashBaseInfo(AppConfig6.getInstance().getContext(), immediatelyOrderInfo.getPayId(), immediatelyOrderInfo.getToken(), new ResponseCallback<PayCashResult>() {
            @Override
            public void onSuccess(int statusCode, PayCashResult data, Map<String, String> responseHeaders, boolean fromCache, long traceId, String errorMsg) {
                Logger.debug("" + data);
                if (data.getStatus() != ErrorCode.Status.SUCCESS.getStatus()) {
                    listener.onPayError(data.getStatus(), data.getMessage());
                    return;
                }
                // The result is stored on the activity before updateViews runs. The refresh
                // happens only when the data and its channel list are present.
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().setPayCashResult(data);
                }
                if (data.getStatus() == ErrorCode.Status.SUCCESS.getStatus()) {
                    if (data.getData() != null && data.getData().getChannels() != null) {
                        if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().updateViews();
                        }
                    }
                } else {
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().showResult("获取支付信息失败！", true);
                        ToastUtil.show(activityRef.get(), data.getMessage());
                        listener.onPayError(data.getStatus(), data.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int statusCode, PayCashResult errorData, Map<String, String> responseHeaders, boolean fromCache, long traceId, String errorMsg) {
                ToastUtil.show(AppConfig6.getInstance().getContext(), "预付单请求出错。（网络或者其他）");
                listener.onPayError(statusCode, "网络出错！！");
            }
        });
    }

    public void fetchMiniPayInfo(final WeakReference<MiniPayCashActivity> activityRef, ImmediatelyOrderInfo immediatelyOrderInfo, final PayResultListener listener) {
        if (immediatelyOrderInfo == null) {
            Logger.error("ImmediatelyOrderinfo is null");
            return;
        }
        if (TextUtils.isEmpty(immediatelyOrderInfo.getPayId()) || TextUtils.isEmpty(immediatelyOrderInfo.getToken())) {
            Logger.error("payid is null or token is null");
            return;
        }

        // This request uses PayResultCallback, whose two hooks route to handleSuccess and
        // handleFailure; both return false on every path.
        PayApi.getInstance().getMiniPayCashBaseInfo(AppConfig6.getInstance().getContext(), immediatelyOrderInfo.getPayId(),
                immediatelyOrderInfo.getToken(), new PayResultCallback<MiniPayCashResult>() {
                    @Override
                    protected boolean shouldShowError(MiniPayCashResult result) {
                        return handleFailure(result);
                    }

                    @Override
                    protected boolean shouldHandleSuccess(MiniPayCashResult result) {
                        return handleSuccess(result);
                    }

                    protected boolean handleSuccess(MiniPayCashResult data) {
                        Logger.debug("" + data);
                        if (data.getStatus() != ErrorCode.Status.SUCCESS.getStatus()) {
                            listener.onPayError(data.getStatus(), data.getMessage());
                            return false;
                        }
                        // As in fetchPayInfo, a bad status goes to the listener. Otherwise the
                        // result is stored on the activity, and showChannels runs only when
                        // channels are present.
                        if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().setPayResult(data);
                        }
                        if (data.getStatus() == ErrorCode.Status.SUCCESS.getStatus()) {
                            if (data.getData() != null && data.getData().getChannels() != null) {
                                if (activityRef != null && activityRef.get() != null) {
                                    activityRef.get().showChannels();
                                }
                            }
                        } else {
                            if (activityRef != null && activityRef.get() != null) {
                                activityRef.get().showMessage("获取支付信息失败！", true);
                                ToastUtil.show(activityRef.get(), data.getMessage());
                                listener.onPayError(data.getStatus(), data.getMessage());
                            }
                        }
                        return false;
                    }

                    protected boolean handleFailure(MiniPayCashResult data) {
                        // A failure passes the result's own status and message to the listener,
                        // without a toast.
                        listener.onPayError(data.getStatus(), data.getMessage());
                        return false;
                    }
                });
    }

    /**
     * 加载公告信息
     */
    public void loadNoticeBoard(Context context, final TextView view) {
        PayApi.getInstance().getCashNoticeBoards(context.getApplicationContext(), new ResponseCallback<PayNoticeBoardResult>() {
            @Override
            public void onSuccess(int statusCode, final PayNoticeBoardResult data, Map<String, String> responseHeaders, boolean fromCache, long traceId, String errorMsg) {
                Logger.debug("notice:" + data);
                // A non-success status or an empty notice leaves the view as it is; only a
                // transport failure hides it.
                if (data.getStatus() != ErrorCode.Status.SUCCESS.getStatus()) {
                    return;
                }
                if (data.getData() == null || TextUtils.isEmpty(data.getData().getNoticeInfo())) {
                    return;
                }
                // The text is set through post, while the visibility is changed at once, so the
                // view can appear before its new text is applied.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setText(data.getData().getNoticeInfo());
                    }
                });
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int statusCode, PayNoticeBoardResult errorData, Map<String, String> responseHeaders, boolean fromCache, long traceId, String errorMsg) {
                Logger.debug("notice failed:" + errorData);
                // On failure the notice view is set to GONE, so it takes no layout space.
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * These setters post the update to the view's queue so they can be called from a background
     * thread; setText runs later on the UI thread.
     */
    public void setSpannedText(@NonNull final TextView v, final Spanned text) {
        v.post(new Runnable() {
            @Override
            public void run() {
                v.setText(text);
            }
        });
    }

    public void setTextAsync(@NonNull final TextView tv, final String txt) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                tv.setText(txt);
            }
        });
    }

    public void setStringResAsync(@NonNull final TextView tv, @StringRes final int resId) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                // The string resource is resolved when the runnable runs, using the view's own
                // resources.
                tv.setText(tv.getResources().getString(resId));
            }
        });
    }

    public void setFormattedTextAsync(@NonNull final TextView tv, @StringRes final int resId, final Object... params) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                // The params fill the format string in order. For example, a format of %1$s of
                // %2$s with params 1 and 3 gives 1 of 3.
                tv.setText(String.format(tv.getResources().getString(resId), params));
            }
        });
    }

    public void showDialog(Context context, String text) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The custom layout is set after show() so that it replaces the content the dialog
        // installs when it is first shown. The button only dismisses the dialog.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.paysdk_dialog);
        // The content text view and the button are looked up in the dialog window after the layout
        // is set.
        TextView txtContent = (TextView) window.findViewById(R.id.paysdk_dialog_content);
        txtContent.setText(text);
        window.findViewById(R.id.paysdk_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    public <ORDER extends OrderInfoAdapter>  void sendPayResult(int resultCode, String msg ){
        // The app context from AppConfig6 sends the broadcast, so no activity is needed.
        Context appContext = AppConfig6.getInstance().getContext();
        // setPackage limits delivery to receivers in this app's package. The broadcast carries the
        // current PaySdk session with the result code and message.
        appContext.sendBroadcast(new Intent("com.quavivik.paysdk.pay_result")
                .setPackage(appContext.getPackageName())
                .putExtra("extra_pay_order_info", PaySdk.getCurrentSession())
                .putExtra("extra_pay_result_code", resultCode)
                .putExtra("extra_pay_result_message", msg));
    }
}
