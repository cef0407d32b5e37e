/*
 * Bottom-sheet share dialog that also acts as the ShareManager listener while it is shown. A
 * caller builds it with Builder, calls buildDialog to inflate the panel and wire its buttons, then
 * calls show, which registers this object with ShareManager before displaying the dialog. Any
 * dismissal, whether by button, panel cancel or outside touch, clears the ShareManager listeners
 * again. Share events are forwarded twice: to ShareEventListener with a display name such as
 * WeixinSession, and to ShareResultListener with a key such as weixin.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivik.ralnotor.share.R;
import com.quavivik.ralnotor.share.SharePanelView;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import java.lang.ref.WeakReference;

/**
 * 统一分享弹窗控件
 *
 */
public class SharePopupDialog extends ShareManager.ShareListener {

    /**
     * Held weakly so the dialog does not keep the activity reachable. Each entry point reads it
     * again and stops if it has been cleared or is finishing.
     */
    private WeakReference<Activity> activityRef;

    private String title;
    /**
     * Text for the copy button. When it is null or empty, no copy button is added.
     */
    private String copyText;
    private ShareParams shareParams;
    private ShareResultListener resultListener;
    /**
     * Passed to the panel to show or hide its poster button.
     */
    private boolean posterVisible;

    private SharePanelView panelView;
    private View rootView;
    private TextView titleView;
    private Dialog dialog;

    private DismissListener dismissListener;
    private ExtraSuccessListener extraListener;
    private ShareEventListener shareListener;

    /**
     * Any listener may be null; each one is checked before it is used.
     */
    private SharePopupDialog(Activity context, String title, ShareParams shareParams, ShareEventListener listener, DismissListener dismissListener, String copyText, ExtraSuccessListener extraSuccessListener, boolean posterVisible, ShareResultListener resultListener) {
        this.activityRef = new WeakReference<>(context);
        this.title = title;
        this.shareParams = shareParams;

        this.shareListener = listener;

        this.dismissListener = dismissListener;
        this.copyText = copyText;
        this.extraListener = extraSuccessListener;
        this.resultListener = resultListener;
        this.posterVisible = posterVisible;
    }

    @Override
    public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
        shareModel.link = appendChannelParams(shareModel.link, ShareChannelNames.channelToKey(shareChannel));
        ShareParams shareParams = ShareParams.fromShareModel(shareModel);
        if (shareListener != null) {
            shareListener.onShareStart(shareParams, ShareChannelNames.channelToDisplayName(shareChannel));
        }

        if (resultListener != null) {
            // ShareResultListener gets the key form with isExtra false, which sets channel shares
            // apart from the copy action.
            resultListener.onShareStart(shareParams, ShareChannelNames.channelToKey(shareChannel), false);
        }
    }

    @Override
    public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
        // Unlike onShareStart, this passes the link through exactly as the model carries it.
        ShareParams shareParams = ShareParams.fromShareModel(shareModel);
        if (shareListener != null) {
            shareListener.onShareSuccess(shareParams, ShareChannelNames.channelToDisplayName(shareChannel));
        }

        if (resultListener != null) {
            resultListener.onShareSuccess(shareParams, ShareChannelNames.channelToKey(shareChannel), false);
        }
    }

    @Override
    public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
        ShareParams shareParams = ShareParams.fromShareModel(shareModel);
        if (shareListener != null) {
            shareListener.onShareFail(shareParams, ShareChannelNames.channelToDisplayName(shareChannel));
        }

        if (resultListener != null) {
            resultListener.onShareFail(shareParams, ShareChannelNames.channelToKey(shareChannel), false);
        }

    }

    @Override
    public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
        // Cancellation reaches only ShareEventListener, because ShareResultListener has no cancel
        // callback.
        ShareParams shareParams = ShareParams.fromShareModel(shareModel);
        if (shareListener != null) {
            shareListener.onShareCancel(shareParams, ShareChannelNames.channelToDisplayName(shareChannel));
        }
    }

    /**
     * Must run before show. If the activity is gone, it returns with dialog still null, and show
     * then only registers the listener.
     */
    public void buildDialog() {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        rootView = LayoutInflater.from(activity).inflate(R.layout.cc_share_pop_windown_share, null);

        panelView = (SharePanelView) rootView.findViewById(R.id.sharePanelView);
        titleView = (TextView) rootView.findViewById(R.id.shareTitleTextView);
        titleView.setText(title);

        // 设置模型并监听取消
        panelView.setShareModel(activity, ShareParams.toShareModel(shareParams));
        panelView.setOnCancelListener(new SharePanelView.CancelListener() {
            @Override
            public void onCancel() {
                // Dismissing here fires the dismiss listener set further down, which clears the
                // ShareManager listeners.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        panelView.setBtnPosterVisible(posterVisible);

        // 设置复制回调
        if (!TextUtils.isEmpty(copyText)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.cc_share_item_view_for_copy, null);
            // Copy flow in order: add copy parameters, put the text on the clipboard, notify
            // extraListener, then resultListener with a null platform and isExtra true, show a
            // toast, and dismiss.
            panelView.setExtraView(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String processCopyText = appendCopyParams(copyText);
                    copyToClipboard(processCopyText);

                    if (extraListener != null) {
                        extraListener.onExtraSuccess();
                    }

                    if (resultListener != null) {
                        // Reports the builder's shareParams, not a converted model, because no
                        // ShareManager event takes part in the copy.
                        resultListener.onShareSuccess(shareParams, null, true);
                    }

                    ToastUtil.show(activity, R.string.cc_share_copy_tip);

                    dismiss();
                }
            });
        }

        // 分享到 RalnoTor
        panelView.setOnRalnoTorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each click, so one set on ShareActionManager after
                // the dialog was built still applies. The browser and poster buttons follow the
                // same pattern with their own targets.
                ShareActionListener shareActionListener = ShareActionManager.getInstance().getActionListener();
                if (shareActionListener != null) {
                    shareActionListener.onShareItemClick(activity, shareParams, ShareKeys.RALNOTOR_TARGET);
                }
                dismiss();
            }
        });

        // 分享到浏览器
        panelView.setOnBrowserClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActionListener shareActionListener = ShareActionManager.getInstance().getActionListener();
                if (shareActionListener != null) {
                    shareActionListener.onShareItemClick(activity, shareParams, ShareKeys.BROWSER_TARGET);
                }
                dismiss();
            }
        });

        // 打开海报
        panelView.setOnPosterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActionListener shareActionListener = ShareActionManager.getInstance().getActionListener();
                if (shareActionListener != null) {
                    shareActionListener.onShareItemClick(activity, shareParams, ShareKeys.POSTER_TARGET);
                }
                dismiss();
            }
        });

        // 建立Dialog
        dialog = createDialog(activity, rootView);
        // This runs on every dismissal, including outside touches enabled by createDialog, so
        // listener cleanup does not depend on dismiss() being called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss2();
                }

                // 关闭时清除分享监听
                ShareManager.getInstance(activity).clearListeners();
            }
        });
    }

    /**
     * Registration happens before dialog.show, and it also happens when buildDialog left dialog
     * null.
     */
    public void show() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 使其可以监听本实例中的分享事件
        ShareManager.getInstance(activity).setShareListener(this);

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * When the dialog is not showing, only the listener clearing runs. That clearing is skipped if
     * the activity is gone, but the dismiss listener also clears whenever the dialog closes.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }

        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ShareManager.getInstance(activity).clearListeners();
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }

        return false;
    }

    /**
     * Sets up a full-width sheet at the bottom, as tall as its content, with a transparent
     * background and cancelled by a touch outside it.
     */
    private Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android requires window features to be
        // requested first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window window = dialog.getWindow();

        // 设置显示在底部
        WindowManager.LayoutParams lp;

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.cc_share_pop_window_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    // region 特殊处理记录

    /**
     * 特殊处理: 需要复制的链接部分添加 channel=copy&platform=android
     */
    private String appendCopyParams(String copyText) {
        StringBuilder sb = new StringBuilder();
        sb.append(copyText);
        // Only the substring from the first http is tested for ?, so a ? in earlier text does not
        // count. Text without http is returned unchanged.
        if (!TextUtils.isEmpty(copyText) && copyText.contains("http")) {
            String linkQuery = copyText.substring(copyText.indexOf("http"));
            if (linkQuery.contains("?")) {
                sb.append("&channel=copy").append("&platform=android");
            } else {
                sb.append("?channel=copy").append("&platform=android");
            }
        }

        return sb.toString();
    }

    /**
     * 特殊处理: 添加渠道参数到链接部分, eg channel=weixin&platform=android
     *
     * 注意需要先把渠道参数转下来
     */
    private String appendChannelParams(String link, String channel) {
        StringBuilder sb = new StringBuilder();
        sb.append(link);
        String linkShouldAppend = "";
        // Non-empty links that lack http come back unchanged.
        if (!TextUtils.isEmpty(link) && link.contains("http")) {
            linkShouldAppend = link.substring(link.indexOf("http"));
            boolean containsQuery = linkShouldAppend.contains("?");
            if (!containsQuery) {
                sb.append("?");
            }

            boolean containsChannel = linkShouldAppend.contains("channel=");
            if (!containsChannel) {
                // An unmapped channel has an empty key, which gives channel= with no value.
                sb.append(containsQuery ? "&channel=" : "channel=").append(channel);
            }

            boolean containsPlatform = linkShouldAppend.contains("platform=");
            if (!containsPlatform) {
                sb.append("&platform=android");
            }
        }

        return sb.toString();
    }

    // endregion

    /********************************************************************************
     *
     * Helper/Utils
     *
     *******************************************************************************/

    @SuppressLint({"NewApi", "deprecation"})
    private void copyToClipboard(String content) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Before Honeycomb, only the text clipboard API exists. From Honeycomb on, a plain-text
        // ClipData with no label is set.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(content);
            return;
        }

        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboardManager.setPrimaryClip(clipData);
    }

    /********************************************************************************
     *
     * Builder Interfaces
     *
     *******************************************************************************/

    public interface DismissListener {
        /**
         * Called from the dialog's dismiss listener each time it closes.
         */
        void onDismiss2();
    }

    /**
     * Called only by the copy button, before resultListener is notified.
     */
    public interface ExtraSuccessListener {
        void onExtraSuccess();
    }

    /**
     * Collects optional settings. Fields left unset stay null or false, and a null activity makes
     * buildDialog and show return early.
     */
    public static class Builder {
        Activity activity;
        String title;
        ShareParams shareParams;
        String copyText;
        DismissListener dismissListener;
        ExtraSuccessListener extraListener;
        ShareEventListener shareListener;
        ShareResultListener resultListener;
        boolean posterVisible;
        // region 构造

        public Builder setActivity(final Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setShareParams(final ShareParams shareParams) {
            this.shareParams = shareParams;
            return this;
        }

        public Builder setCopyText(final String copyText) {
            this.copyText = copyText;
            return this;
        }

        public Builder setDismissListener(final DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setExtraListener(final ExtraSuccessListener listener) {
            this.extraListener = listener;
            return this;
        }

        public Builder setShareListener(final ShareEventListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }

        public Builder setResultListener(final ShareResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public Builder setPosterVisible(boolean visible) {
            this.posterVisible = visible;
            return this;
        }

        /**
         * Only constructs the object; buildDialog and then show still have to be called.
         */
        public SharePopupDialog build() {
            return new SharePopupDialog(activity, title, shareParams, shareListener, dismissListener, copyText, extraListener, posterVisible, resultListener);
        }

        // endregion
    }


}
